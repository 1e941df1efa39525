/*
 * Shows one saved list of sites: a title, a site count and a RecyclerView of user, description,
 * map and listing rows. onCreate reads the list and user ids from the intent and builds the
 * presenter, whose constructor calls back setPresenter to create the adapter before start() loads
 * data. The presenter then drives the screen through the View methods, and row clicks come back
 * through the presenter to the goto methods. When the map row hands over its ClusterMapView2, the
 * activity forwards its own lifecycle events to it once the map has finished initiating.
 */
package se.teldelio.android.ui.activity.listsdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.listsedit.NkListsEditActivity;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.widget.ClusterMapView2;

public class NkListsDetailActivity extends BaseActivity implements NkListsDetailContract.View {

    private RecyclerView recyclerView;
    private NkListsDetailContract.Presenter presenter;
    private NkListDetailAdapter nkListDetailAdapter;
    private ClusterMapView2 clusterMapView;

    private TextView titleTextView;
    private TextView subtitleTextView;
    private Button closeButton;

    /**
     * Intent extra keys shared by makeIntent and onCreate; the request code lets onActivityResult
     * recognise a return from the edit screen.
     */
    private static final String EXTRA_LIST_ID = "EXTRA_LIST_ID";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final int EDIT_REQUEST_CODE = 900;

    /**
     * Builds the intent onCreate expects: the list id is required, and the user id is what the
     * presenter checks to decide whether the list is loaded as the caller's own or another user's.
     */
    public static Intent makeIntent(Context context, int listId, int userId) {
        Intent callingIntent = new Intent(context, NkListsDetailActivity.class);
        callingIntent.putExtra(EXTRA_LIST_ID, listId);
        callingIntent.putExtra(EXTRA_USER_ID, userId);
        return callingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nk_lists_detail);

        //Read extras
        if (!getIntent().hasExtra(EXTRA_LIST_ID)) {
            throw new IllegalArgumentException("EXTRA_TAG = null");
        }
        // A missing list id has already thrown above, so the 0 default only matters for the user
        // id, which is passed on as 0 when absent.
        int listId = getIntent().getIntExtra(EXTRA_LIST_ID, 0);
        int userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);

        //Find views
        titleTextView = findViewById(R.id.titleTextView);
        subtitleTextView = findViewById(R.id.subtitleTextView);

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Kill activity
                finish();
            }
        });

        //Setup recycler
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip relaying
        // out the whole view when rows change.
        recyclerView.setHasFixedSize(true);


        //Create presenter
        new NkListsDetailPresenter(listId, userId, this);
        presenter.start();
    }

    @Override
    public void setPresenter(NkListsDetailContract.Presenter presenter) {
        // The presenter also acts as the Interactions passed to every row holder, so all row
        // clicks reach it.
        this.presenter = presenter;

        //Init adapter
        nkListDetailAdapter = new NkListDetailAdapter(presenter);
        recyclerView.setAdapter(nkListDetailAdapter);
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setCount(int count) {
        // count both chooses the plural form and fills the format argument, e.g. 1 gives the
        // singular string and 5 the plural one with 5 filled in.
        subtitleTextView.setText(getResources().getQuantityString(R.plurals.number_of_sites, count, count));
    }

    @Override
    public void updateItems(List<Item> items) {
        nkListDetailAdapter.updateData(items);
    }

    /**
     * Kept only to forward lifecycle calls; it stays null until the map row delivers it, so every
     * forward below checks for null first.
     */
    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView) {
        this.clusterMapView = clusterMapView;
    }
    
    @Override
    public void gotoNkListsEditActivity(int listId) {
        //Goto list editing
        Intent intent = NkListsEditActivity.makeIntent(this, listId);
        // A RESULT_OK return from the edit screen triggers a reload in onActivityResult.
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterDataBundle) {
        // Opens the full map filtered to the list's sites, with no route ids, an empty route
        // planner value and every flag off.
        ArrayList<Integer> routeIds = new ArrayList<>();
        String setRoutePlanner = "";
        boolean gotoNearBy = false;
        boolean newTab = false;
        Intent intent = MapActivity.makeIntent(this, filterDataBundle, routeIds, setRoutePlanner, gotoNearBy, newTab, false);
        startActivity(intent);
    }

    @Override
    public void gotoSiteActivity(int siteId) {
        startActivity(SiteActivity.makeIntent(this, siteId, -1));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle events are forwarded only after the map reports INITIATE_FINISHED, so calls
        // that arrive while it is still initiating are dropped rather than queued.
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onStart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit screen reloads the list; start() re-runs the
        // owner check and rebuilds every row.
        if (requestCode == EDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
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
}
