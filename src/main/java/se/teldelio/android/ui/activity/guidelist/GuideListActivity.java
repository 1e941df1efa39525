/*
 * Lists guides near the device's current location and opens the main screen's discover view when
 * one is tapped. A FilterDataBundle rebuilt from the launching intent seeds the presenter. Loft is
 * connected and asked for a single location fix, which this activity, as the listener, forwards to
 * the presenter. The presenter then searches guides and hands back a cursor through showItems,
 * where it becomes the RecyclerView's adapter.
 */
package se.teldelio.android.ui.activity.guidelist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.evvovik.loft.Loft;
import se.evvovik.loft.LoftConnectionCallback;
import se.evvovik.loft.LoftLocationListener;
import se.evvovik.loft.LoftRequest;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.location.LocationHelper;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;

public class GuideListActivity extends BaseActivity implements GuideListContract.View, LoftLocationListener {

    /**
     * The bundle writes its own extras into the intent, which onCreate reads back with
     * FilterDataBundle.Builder.
     */
    public static Intent makeIntent(Context context, FilterDataBundle fdb) {
        Intent intent = fdb.toIntent();
        intent.setClass(context, GuideListActivity.class);
        return intent;
    }

    private GuideListContract.Presenter presenter;
    private RecyclerView recyclerView;
    private Loft loft;

    private FilterDataBundle fdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_list);

        fdb = new FilterDataBundle.Builder(getIntent()).build();

        setupHeader();

        // Create presenter.
        new GuideListPresenter(fdb, Injection.provideTeldelioRepository(this), this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        loft = new Loft(this, LocationHelper.getInstance());
        // Request a single location update once connected.
        loft.connect(new LoftConnectionCallback() {

            @Override
            public void onConnected() {
                // Only one update is requested, so the presenter searches once for this request.
                loft.requestLocationUpdates(new LoftRequest.Builder()
                        .setNumUpdates(1)
                        .build(), GuideListActivity.this);
            }

            // Suspension and failure are ignored, so without a location no adapter is set and the
            // list stays empty.
            @Override
            public void onConnectionSuspended() { }

            @Override
            public void onConnectionFailed() { }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to Loft, paired with the onPause call below.
        loft.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loft.onPause();
    }

    private void setupHeader() {
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.guide_list_activity_title);
    }

    @Override
    public void setPresenter(GuideListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showItems(Cursor cursor) {
        // The presenter is the click listener, so a tapped row reaches onGuideClicked; each call
        // replaces any previous adapter.
        GuideListSearchResultAdapter adapter =
                new GuideListSearchResultAdapter(getApplicationContext(),
                        cursor,
                        presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void gotoMainActivity(FilterDataBundle fdb) {
        // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing MainActivity and
        // delivers the intent to that instance instead of creating a new one.
        Intent intent = MainActivity.makeIntent(this, fdb, MainActivity.Screen.DISCOVER,
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        presenter.onLocationChanged(location);
    }
}
