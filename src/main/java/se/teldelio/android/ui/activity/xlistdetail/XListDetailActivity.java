/*
 * Shows the detail screen for a list or a trip: the type extra picks which presenter is built, and
 * that presenter drives this activity through the View methods, filling the header, the subscribe
 * button and the rows shown by XListDetailAdapter. The presenter field is assigned only in
 * setPresenter, which also creates the adapter, so the RecyclerView has to be set up before a
 * presenter is constructed, and start() runs last. Clicks go back to the presenter, while
 * navigation, the add/remove visit services and the location lookup are started here when the
 * presenter asks for them. Once a ClusterMapView2 has been handed over and has finished
 * initiating, the activity lifecycle callbacks are forwarded to it.
 */
package se.teldelio.android.ui.activity.xlistdetail;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.service.AddListVisitService;
import se.teldelio.android.data.service.RemoveListVisitService;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;
import se.teldelio.android.widget.ClusterMapView2;
import se.teldelio.android.widget.SubscribeView;

public class XListDetailActivity extends BaseActivity implements XListDetailContract.View {

    private ConstraintLayout constraintLayout;
    private Button closeButton;
    private ImageView toolbarImage;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView guideNameTextView;
    private TextView dateTextView;
    private SubscribeView subscribeView;
    private RecyclerView recyclerView;
    private XListDetailAdapter xListDetailAdapter;
    /**
     * Stays null until the presenter calls onClusterMapView, so every lifecycle forward below
     * checks it first.
     */
    private ClusterMapView2 clusterMapView;
    private XListDetailContract.Presenter presenter;

    /**
     * Used only by requestGetCurrentLocation.
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * The extra keys must match the ones read in onCreate; the type should be "list" or "trip",
     * since those are the only values onCreate builds a presenter for.
     */
    public static Intent makeIntent(final Context context, final String type, final int id) {

        Intent intent = new Intent(context, XListDetailActivity.class);
        intent.putExtra("EXTRA_TAG", type);
        intent.putExtra("EXTRA_ID", id);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x_list_detail);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // The type extra is required, but a missing id is not checked and reads as 0.
        if (!getIntent().hasExtra("EXTRA_TAG")) {
            throw new IllegalArgumentException("EXTRA_TAG = null");
        }

        String type = getIntent().getStringExtra("EXTRA_TAG");
        int id = getIntent().getIntExtra("EXTRA_ID", 0);

        toolbarImage = findViewById(R.id.toolbarImage);
        titleTextView = findViewById(R.id.titleTextView);
        subtitleTextView = findViewById(R.id.subtitleTextView);
        guideNameTextView = findViewById(R.id.guideNameTextView);
        dateTextView = findViewById(R.id.dateTextView);

        subscribeView = findViewById(R.id.subscribeView);
        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onXListSubscribeButtonClicked();
            }
        });

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter is attached later in setPresenter, so this view must be found before the
        // presenter constructors below run.
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that content changes do not change its own size, so updates skip a
        // full relayout of the list view.
        recyclerView.setHasFixedSize(true);

        // Neither branch stores the presenter here; the field is set only through setPresenter,
        // and presenter.start() at the end depends on that having happened.
        if (type.equals("list")) {
            new XListDetailPresenter(id, this);
        } else if (type.equals("trip")) {
            new XListTripDetailPresenter(id, this);
        }

        constraintLayout = findViewById(R.id.constLayout);

        //Allows us to know when toolbar is collapsed
        AppBarLayout appBarLayout = findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset runs from 0 when expanded down to minus the total scroll range when
                // fully collapsed; with a range of 300, an offset of -300 gives 300 - 300 = 0, so
                // the primary background is shown, and any other offset clears it with resource 0.
                if ((Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange()) == 0) {
                    //  Collapsed
                    constraintLayout.setBackgroundResource(R.drawable.background_primary);
                } else {
                    //  Not collapsed
                    constraintLayout.setBackgroundResource(0);
                }
            }
        });
        // Called after all listeners are in place, so anything the presenter pushes to the views
        // lands on fully set-up widgets.
        presenter.start();
    }

    @Override
    public void setPresenter(XListDetailContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter doubles as the adapter's Interactions, so map and site rows report clicks
        // straight to it; each call builds and attaches a fresh adapter.
        xListDetailAdapter = new XListDetailAdapter(presenter);
        recyclerView.setAdapter(xListDetailAdapter);
    }

    @Override
    public void setImage(String imageUrl) {
        // The stored URL is turned into a decorated Imgix URL first; DATA caches the downloaded
        // source on disk, and the backdrop drawable shows until the image loads or if it fails.
        Glide.with(this).load(ImgixUtils.generateDecoratedImgixUrl(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.img_backdrop).
                into(toolbarImage);
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setCount(int count) {
        // count is passed twice: once to choose the plural form and once as the format argument,
        // so 1 and 5 pick different strings.
        subtitleTextView.setText(getResources().getQuantityString(R.plurals.number_of_sites,
                count, count));
    }

    @Override
    public void setGuide(String guide) {
        guideNameTextView.setText(guide);
    }

    @Override
    public void setDate(String endDate) {
        // The raw end date string is parsed to a date-time and then reformatted as a short date
        // before display.
        endDate = TextUtils.printShortDate(DateTimeUtils.toDateTime(endDate));
        dateTextView.setText(endDate);
    }

    @Override
    public void setSubscriptionState(int subscriptionState) {

        SubscribeView.State state;
        // Both in-progress codes share the LOADING look, and any code outside 1 to 3 falls to the
        // unsubscribed look.
        switch (subscriptionState){
            case 1: // Subscribe progress
                state = SubscribeView.State.LOADING;
                break;
            case 2: // Subscribed
                state = SubscribeView.State.SUBSCRIBED;
                break;
            case 3: // Unsubscribe progress
                state = SubscribeView.State.LOADING;
                break;
            default: // Unsubscribed state
                state = SubscribeView.State.UNSUBSCRIBED;
                break;
        }

        subscribeView.setState(state);
    }

    @Override
    public void updateItems(List<Item> items) {
        // Fails if called before setPresenter has created the adapter.
        xListDetailAdapter.updateData(items);
    }

    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView) {
        this.clusterMapView = clusterMapView;
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterDataBundle) {
        // The map opens with only the filter bundle; the other arguments are fixed as an empty
        // list, an empty string and three false flags.
        Intent intent = MapActivity.makeIntent(this, filterDataBundle, new ArrayList<>(), "", false, false, false);
        startActivity(intent);
    }

    @Override
    public void gotoSiteActivity(int siteId) {
        Intent intent = SiteActivity.makeIntent(this, siteId, -1);
        // Request code 1000 is what onActivityResult checks to reload the screen when the site
        // screen returns OK.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void gotoMyPageActivity() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, finishing the
        // activities above it, instead of stacking a new one.
        Intent intent = MainActivity.makeIntent(this, null, MainActivity.Screen.MY_PAGE, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void requestAddListVisit(int listId) {
        // The outcome arrives later through onActionAddRemoveListVisit, which hands it on to the
        // presenter.
        Intent intent = AddListVisitService.makeIntent(this, listId);
        startService(intent);
    }

    @Override
    public void requestRemoveListVisit(int listId) {
        Intent intent = RemoveListVisitService.makeIntent(this, listId);
        startService(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwarding only after INITIATE_FINISHED keeps lifecycle calls away from a map that is
        // absent or still setting up; the same guard is repeated in each lifecycle method below.
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onStart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads everything through start(), so changes made on the site screen show up here;
        // other results leave the screen as is.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
           presenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onLowMemory();
        }
    }

    @Override
    public void onActionAddRemoveListVisit(int resultCode) {
        // Results of both the add and the remove service come through here, so the presenter tells
        // them apart by resultCode.
        presenter.onAddRemoveListVisitResult(resultCode);
    }

    @Override
    public void requestGetCurrentLocation() {
        // No cancellation token is passed, and the listener is bound to this activity, so it is
        // dropped if the activity stops before the lookup ends.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed lookup is reported as null, and a successful one can also carry
                        // a null location, so the presenter must handle null either way.
                        if (task.isSuccessful()){
                            presenter.onCurrentLocation(task.getResult());
                        } else {
                            presenter.onCurrentLocation(null);
                        }
                    }
                });
    }
}
