/*
 * Shows sites matching a filter as a list, titled by a string from the Intent, with a header
 * button that opens the same filter on a map. The list adapter needs the RecyclerView's laid-out
 * width, so the first global layout callback creates it and then starts the presenter to load the
 * first results. Meanwhile Loft is connected and asked for one location update, which goes to the
 * presenter. The presenter reruns the search with that position and pushes a new Cursor and LatLng
 * into the adapter via showItems. Loft also receives onResume, onPause and onActivityResult.
 */
package se.teldelio.android.ui.activity.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import se.evvovik.loft.Loft;
import se.evvovik.loft.LoftConnectionCallback;
import se.evvovik.loft.LoftLocationListener;
import se.evvovik.loft.LoftRequest;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.location.LocationHelper;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.fragment.search.SearchResultAdapter;
import se.teldelio.android.util.MetricsUtils;

public class CategoryActivity extends BaseActivity implements CategoryContract.View, LoftLocationListener {
    private CategoryContract.Presenter presenter;

    private Loft loft;

    private FilterDataBundle fdb;

    private String title;

    private RecyclerView recyclerView;
    private SearchResultAdapter searchResultAdapter;

    /**
     * Starts from the filter's Intent and adds the header title under EXTRA_TITLE, which onCreate
     * reads back.
     */
    public static Intent makeIntent(Context context, FilterDataBundle fdb, String title) {
        Intent intent = fdb.toIntent();
        intent.setClass(context, CategoryActivity.class);
        intent.putExtra("EXTRA_TITLE", title);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        title = getIntent().getStringExtra("EXTRA_TITLE");
        fdb = new FilterDataBundle.Builder(getIntent()).build();

        // setupHeader shows title, so it must run after the extra is read.
        setupHeader();

        // setPresenter only stores the presenter here; it is started later from the layout
        // callback, once the adapter exists.
        new CategoryPresenter(fdb, Injection.provideTeldelioRepository(this), this);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // the adapter needs the laid-out width, so it is created after the first layout pass
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the adapter and the first query are made on the first layout
                // pass only; otherwise every later layout pass would replace the adapter and
                // reload.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The adapter receives the list width minus 32 dp converted to pixels.
                int width = recyclerView.getWidth() - MetricsUtils.dpToPx(getApplicationContext(), 32);

                searchResultAdapter = new SearchResultAdapter(getApplicationContext(), presenter, null, width);
                recyclerView.setAdapter(searchResultAdapter);

                // Started here rather than in setPresenter because showItems calls
                // searchResultAdapter.swapCursor, and that field is null before this point.
                presenter.start();
            }
        });

        loft = new Loft(this, LocationHelper.getInstance());
        loft.connect(new LoftConnectionCallback() {
            @Override
            public void onConnected() {
                // A single fix is requested; each fix makes the presenter rerun the search and
                // reload the list.
                loft.requestLocationUpdates(new LoftRequest.Builder().setNumUpdates(1).build(), CategoryActivity.this);
            }

            @Override
            public void onConnectionSuspended() {

            }

            @Override
            public void onConnectionFailed() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the resume to Loft, which was created with this activity in onCreate.
        loft.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause to Loft as well.
        loft.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        // Loft sees every activity result before the base class handles it.
        loft.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupHeader() {
        ((TextView)findViewById(R.id.titleTextView)).setText(title);

        findViewById(R.id.mapButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onMapButtonClicked();
            }
        });
    }

    @Override
    public void setPresenter(CategoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showItems(Cursor cursor, LatLng latLng) {
        searchResultAdapter.swapCursor(cursor, latLng);
    }

    @Override
    public void gotoSiteActivity(int siteId, int guideId) {
        startActivity(SiteActivity.makeIntent(this, siteId, guideId));
    }

    @Override
    public void gotoMapActivity(FilterDataBundle fdb) {
        // The presenter supplies its current filter, which carries the location once a fix has
        // arrived; the header title is passed on as the map's title.
        startActivity(MapActivity.makeIntent(this, fdb, null, title, false, false, false));
    }

    @Override
    public void onLocationChanged(Location location) {
        presenter.onLocationChanged(location);
    }

}
