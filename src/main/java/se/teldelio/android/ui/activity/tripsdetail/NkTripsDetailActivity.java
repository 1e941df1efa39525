/*
 * Shows one trip's details: a collapsing header with image, title, site count, guide and date,
 * above a list of mixed item types. onCreate requires the trip id extra, binds the views and
 * creates the presenter, then calls start. The presenter fills the header through the setters and
 * the list through updateItems, and may hand over a ClusterMapView2 through onClusterMapView.
 * Lifecycle calls are forwarded to that map view only once its state is INITIATE_FINISHED. Opening
 * the map or a site goes through the goto methods.
 */
package se.teldelio.android.ui.activity.tripsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;
import se.teldelio.android.widget.ClusterMapView2;

public class NkTripsDetailActivity extends BaseActivity implements NkTripsDetailContract.View {
    private RecyclerView recyclerView;
    private NkTripsDetailContract.Presenter presenter;
    private NkTripsDetailAdapter nkTripsDetailAdapter;
    private ClusterMapView2 clusterMapView;
    private ImageView toolbarImage;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView guideNameTextView;
    private TextView dateTextView;
    private Button closeButton;
    private ConstraintLayout constraintLayout;

    /**
     * The extra key must match the one onCreate checks and reads.
     */
    public static Intent makeIntent(@NonNull Context context, int tripId) {
        Intent intent = new Intent(context, NkTripsDetailActivity.class);
        intent.putExtra("EXTRA_TRIP_ID", tripId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nk_trips_detail);

        // A missing extra fails fast, so the default 0 passed to getIntExtra below never takes
        // effect.
        if (!getIntent().hasExtra("EXTRA_TRIP_ID")) {
            throw new IllegalArgumentException("EXTRA_TAG = null");
        }

        int tripId = getIntent().getIntExtra("EXTRA_TRIP_ID", 0);

        toolbarImage = findViewById(R.id.toolbarImage);
        titleTextView = findViewById(R.id.titleTextView);
        subtitleTextView = findViewById(R.id.subtitleTextView);
        guideNameTextView = findViewById(R.id.guideNameTextView);
        dateTextView = findViewById(R.id.dateTextView);

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        // The presenter field is set only through setPresenter, so the start call below relies on
        // this construction having called it. recyclerView must already be found, because
        // setPresenter installs the adapter on it.
        new NkTripsDetailPresenter(tripId, this);

        constraintLayout = findViewById(R.id.constLayout);

        AppBarLayout appBar = findViewById(R.id.appBar);
        // Fully collapsed means the magnitude of the offset equals the total scroll range. For
        // example, with a range of 300 an offset of -300 gives 0 and applies the primary
        // background. Any other offset clears the background with resource 0.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // On Collapsed
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    constraintLayout.setBackgroundResource(R.drawable.background_primary);
                } else {
                    constraintLayout.setBackgroundResource(0);
                }
            }
        });

        // Runs last so every view and listener is ready before the presenter starts pushing data.
        presenter.start();
    }

    @Override
    public void setPresenter(NkTripsDetailContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter also serves as the adapter's Interactions, so item clicks reach it
        // directly.
        this.nkTripsDetailAdapter = new NkTripsDetailAdapter(presenter);
        recyclerView.setAdapter(this.nkTripsDetailAdapter);
    }

    @Override
    public void setImage(String imgUrl) {
        Glide.with(this)
                .load(ImgixUtils.generateDecoratedImgixUrl(imgUrl))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.img_backdrop)
                .into(toolbarImage);
    }

    @Override
    public void setTitle(String title) {
        this.titleTextView.setText(title);
    }

    @Override
    public void setCount(int count) {
        // count is passed twice: once to pick the plural form and once as the format argument, so
        // 1 and 5 select different strings.
        this.subtitleTextView.setText(getResources().getQuantityString(R.plurals.number_of_sites, count, count));
    }

    @Override
    public void setGuide(String guide) {
        this.guideNameTextView.setText(guide);
    }

    @Override
    public void setDate(String date) {
        this.dateTextView.setText(TextUtils.printShortDate(DateTimeUtils.toDateTime(date)));
    }

    @Override
    public void updateItems(List<Item> items) {
        // Replaces the whole list in the adapter, which redraws every row.
        this.nkTripsDetailAdapter.updateData(items);
    }

    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView2) {
        // Kept so the lifecycle overrides can reach the map view. Until this is called the field
        // stays null and every forward is skipped.
        this.clusterMapView = clusterMapView2;
    }

    @Override
    public void gotoMapActivity(FilterDataBundle fdb) {
        // Only the filter bundle varies; the other makeIntent arguments are fixed here.
        startActivity(MapActivity.makeIntent(this, fdb, new ArrayList<>(), "", false, false, false));
    }

    @Override
    public void gotoSiteActivity(int id) {
        // The second argument is always -1 from this screen.
        startActivity(SiteActivity.makeIntent(this, id, -1));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override uses this guard: nothing is forwarded until the map view has
        // been handed over and reports INITIATE_FINISHED.
        if(clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onStart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 900 with RESULT_OK reloads the screen, by running the presenter's
        // start again.
        if (requestCode == 900) {
            if (resultCode == RESULT_OK) {
                this.presenter.start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is saved only once initiation has finished, matching the other forwards.
        if(clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onLowMemory();
        }
    }
}
