/*
 * Hosts a map screen with a cluster map fragment, a row of active filters and a bottom sheet of
 * site cards, and acts as the view for a MapContract presenter. onCreate reads the launch extras,
 * wires the buttons to presenter callbacks, and builds both lists and the location client before
 * constructing a MapPresenter. The presenter is stored and started through setPresenter, and
 * afterwards drives the screen through the view methods, several of which forward to a
 * ClusterMapPresenter created only in initiateMap. A restoreState flag, set when the activity is
 * recreated, changes both the presenter's start and the first map search. Filter results from
 * FilterActivity come back in onActivityResult and are parsed into the same fields as the launch
 * intent.
 */
package se.teldelio.android.ui.activity.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.app.BundleRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.GenericItemHorizontalListViewHolder;
import se.teldelio.android.ui.activity.filter.FilterActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.report.ReportActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.fragment.map.ClusterMapConfig;
import se.teldelio.android.ui.fragment.map.ClusterMapFragment;
import se.teldelio.android.ui.fragment.map.ClusterMapPresenter;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;
import se.teldelio.android.util.ActivityUtils;

public class MapActivity
        extends BaseActivity
        implements
        MapContract.View,
        Toolbar.OnMenuItemClickListener,
        GoogleApiClient.ConnectionCallbacks,
        MapSiteItem.Interactions {

    private static final String TAG = MapActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private View searchInThisAreaButton;

    private View bottomSheet;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private RecyclerView recyclerView;
    private BottomSheetAdapter bottomSheetAdapter;

    private View reportButton;
    private View myLocationButton;

    private View filterButton;
    private View filterButtonButton;
    private TextView filterButtonCountTextView;
    private View filterButtonCountTextViewBg;

    private View filterSearchTextView;
    private TextView filterSearchTextTextView;
    private View filterSearchTextRemoveButton;

    private RecyclerView filterRecyclerView;
    private FilterAdapter filterAdapter;

    /**
     * Parsed from the launching intent in extractIntentData, and replaced from FilterActivity's
     * result intent in onActivityResult.
     */
    private String intentExtraTitle;
    private FilterDataBundle intentExtraFdb;
    private ArrayList<Integer> intentExtraSelectedSiteIds;
    private boolean intentExtraFilterEnabled;
    private boolean intentExtraSearchInThisAreaEnabled;
    private boolean intentExtraSmartConstructEnabled;

    /**
     * True after a recreation with saved state, until the first map search after it has run. It is
     * passed to presenter.start and cleared in the map-init callback.
     */
    private boolean restoreState = false;

    private MapScaleView mapScaleView;

    private ClusterMapPresenter clusterMapPresenter;
    /**
     * Assigned only in setPresenter; the MapPresenter built in onCreate is not kept here.
     */
    private MapContract.Presenter presenter;

    /**
     * Connected in onCreate and disconnected in onDestroy; getLastLocation yields a location only
     * while it is connected.
     */
    private GoogleApiClient googleApiClient;

    public static Intent makeIntent(
            Context context,
            FilterDataBundle fdb,
            ArrayList<Integer> selectedSiteIds,
            String title,
            boolean filterEnabled,
            boolean searchInThisAreaEnabled,
            boolean smartConstructEnabled
    ) {
        // Starting from the filter bundle's own intent keeps its extras alongside the ones added
        // below, and setClass then points that intent at this activity. The extra keys must match
        // the ones read in onCreate and extractIntentData.
        Intent intent = fdb.toIntent();

        intent.setClass(context, MapActivity.class);

        intent.putIntegerArrayListExtra("EXTRA_SELECTED_SITE_IDS", selectedSiteIds);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_FILTER_ENABLED", filterEnabled);
        intent.putExtra("EXTRA_SEARCH_IN_THIS_AREA_ENABLED", searchInThisAreaEnabled);
        intent.putExtra("EXTRA_SMART_CONSTRUCT_ENABLED", smartConstructEnabled);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // These three flags are read only here, so a filter result intent never changes them; a
        // missing extra counts as false.
        intentExtraFilterEnabled = getIntent().getBooleanExtra("EXTRA_FILTER_ENABLED", false);
        intentExtraSearchInThisAreaEnabled = getIntent().getBooleanExtra("EXTRA_SEARCH_IN_THIS_AREA_ENABLED", false);
        intentExtraSmartConstructEnabled = getIntent().getBooleanExtra("EXTRA_SMART_CONSTRUCT_ENABLED", false);

        extractIntentData(getIntent());

        // A non-null bundle means the activity is being recreated. restoreState is set before the
        // presenter is built, so setPresenter passes it to start.
        if (savedInstanceState != null) {
            restoreState = true;
            // Runs after extractIntentData because it stores intentExtraFdb in CategoryRepository.
            onRestoreState();
        }

        setupToolbar();

        reportButton = findViewById(R.id.reportButton);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onReportButtonClicked();
            }
        });

        myLocationButton = findViewById(R.id.myLocationButton);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onMyLocationButtonClicked();
            }
        });

        filterButton = findViewById(R.id.filter_button);
        filterButtonButton = filterButton.findViewById(R.id.filterButton);
        filterButtonCountTextView = findViewById(R.id.filterButtonCountTextView);
        filterButtonCountTextViewBg = findViewById(R.id.filterButtonCountTextViewBg);

        filterSearchTextView = findViewById(R.id.mapFilterSearchTextView);
        filterSearchTextTextView = findViewById(R.id.mapFilterSearchTextTextView);
        filterSearchTextRemoveButton = findViewById(R.id.mapFilterSearchTextRemoveButton);

        filterRecyclerView = findViewById(R.id.filterRecyclerView);
        filterRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
        );
        filterRecyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_8dp));
        filterRecyclerView.addItemDecoration(itemDecoration);

        // Created before the presenter, because setPresenter hands the presenter to this adapter
        // as its click listener.
        filterAdapter = new FilterAdapter();
        filterRecyclerView.setAdapter(filterAdapter);
        filterRecyclerView.setVisibility(View.VISIBLE);

        // With filtering off, the filter controls get no listeners and are made INVISIBLE, which
        // keeps their space in the layout.
        if (intentExtraFilterEnabled) {
            filterButtonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onFilterButtonClicked();
                }
            });

            filterSearchTextRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onRemoveFilterSearchTextButtonClicked();
                }
            });
        } else {
            hideFilter();

            filterSearchTextView.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            filterButtonCountTextView.setVisibility(View.INVISIBLE);
            filterButtonCountTextViewBg.setVisibility(View.INVISIBLE);
            filterRecyclerView.setVisibility(View.INVISIBLE);
        }

        // Requests only the location API; the client is used by getLastLocation for the
        // my-location action.
        googleApiClient = new GoogleApiClient
                .Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        // Runs before the presenter is built, so bottomSheetAdapter exists before any presenter
        // call reaches the bottom-sheet methods.
        setupBottomSheet();

        mapScaleView = findViewById(R.id.mapScaleView);
        mapScaleView.metersOnly();

        searchInThisAreaButton = findViewById(R.id.searchInThisAreaButton);

        if (intentExtraSearchInThisAreaEnabled) {
            searchInThisAreaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onSearchInThisAreaButtonClicked();
                }
            });
        } else {
            searchInThisAreaButton.setVisibility(View.INVISIBLE);
        }

        // Built last, after every view and adapter it can reach through the view methods. It is
        // not stored here; the presenter field is set only by setPresenter.
        new MapPresenter(
                intentExtraFdb,
                intentExtraSelectedSiteIds,
                Injection.provideTeldelioRepository(this),
                this
        );

        toolbarTitle.setText(intentExtraTitle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written into outState here. The presenter's onSaveState is the only save
        // step, and on recreation it is the non-null bundle that sets restoreState.
        presenter.onSaveState();
    }

    private void onRestoreState() {
        // Each repository value is applied only when BundleRepository holds one, while the
        // category filter from the intent is set in every case.
        String resourcesPath = BundleRepository.getInstance().getResourcesPath();
        if (resourcesPath != null) {
            GlobalState.setResourcesPath(resourcesPath);
        }

        String categories = BundleRepository.getInstance().getCategories();
        if (categories != null) {
            CategoryRepository.withJson(categories).init();
        }

        CategoryRepository.withFdb(intentExtraFdb).set();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.activity_map);
        toolbar.setOnMenuItemClickListener(this);
        // No overflow icon is shown; the separate toolbarOverflowButton opens the menu instead.
        toolbar.setOverflowIcon(null);

        toolbarTitle = findViewById(R.id.toolbarTitleTextView);
        toolbarTitle.setVisibility(View.INVISIBLE);

        findViewById(R.id.toolbarCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onToolbarCloseButtonClicked();
            }
        });

        findViewById(R.id.toolbarOverflowButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.showOverflowMenu();
            }
        });
    }

    private void setupBottomSheet() {
        this.bottomSheet = findViewById(R.id.bottom_sheet);
        this.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onBottomSheetClicked();
            }
        });
        bottomSheetBehavior = BottomSheetBehavior.from(this.bottomSheet);
        // A zero peek height combined with the collapsed state keeps the sheet out of view until
        // something expands it, such as bottomSheetShow or bottomSheetToggle.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
        );
        this.recyclerView.setLayoutManager(linearLayoutManager);

        // Snaps the horizontal list so that a single card settles in view after each fling.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this.recyclerView);

        // The cast only serves to reach setDrawable, which the declared ItemDecoration type lacks.
        RecyclerView.ItemDecoration itemDecoration =
                new GenericItemHorizontalListViewHolder.DividerItemDecoration(
                        this,
                        linearLayoutManager.getOrientation()
                );
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_16dp);
        ((GenericItemHorizontalListViewHolder.DividerItemDecoration) itemDecoration).setDrawable(drawable);
        this.recyclerView.addItemDecoration(itemDecoration);

        this.bottomSheetAdapter = new BottomSheetAdapter(this);
        this.recyclerView.setAdapter(this.bottomSheetAdapter);


        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reports only once scrolling stops. findFirstCompletelyVisibleItemPosition
                // returns -1 (RecyclerView.NO_POSITION) when no card is fully visible, and getItem
                // then returns null, so no site is reported. For example, settling on the third
                // card reports that card's siteId.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager =
                            (LinearLayoutManager) recyclerView.getLayoutManager();
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();

                    MapSiteItem item = bottomSheetAdapter.getItem(pos);
                    if (item != null) {
                        presenter.onBottomSheetScrolled(item.siteId);
                    }
                }
            }
        });
    }

    private void setupClusterMap(final FilterDataBundle filterDataBundle) {
        // After recreation the fragment manager may already hold the map fragment, so a new one is
        // added only when none is found.
        ClusterMapFragment mapFragment = (ClusterMapFragment) getSupportFragmentManager().findFragmentById(R.id.cluster_map_fragment);

        if (mapFragment == null) {
            mapFragment = ClusterMapFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mapFragment, R.id.cluster_map_fragment);
        }

        // The callback runs the first search once the map is ready, reading restoreState and
        // clusterMapPresenter at that moment.
        this.clusterMapPresenter = new ClusterMapPresenter(new ClusterMapFragment.InitiateCallback() {
            @Override
            public void onMapInitiated() {
                // Run a search in first view
                if (restoreState) {
                    restoreState = false;
                    if (intentExtraSearchInThisAreaEnabled) {
                        clusterMapPresenter.onFilterChanged(filterDataBundle, false);
                    } else {
                        clusterMapPresenter.onFilterChangedSite(filterDataBundle);
                    }
                } else {
                    if (intentExtraSearchInThisAreaEnabled) {
                        clusterMapPresenter.onFilterChanged(filterDataBundle, intentExtraSmartConstructEnabled);
                    } else {
                        clusterMapPresenter.onFilterChangedSite(filterDataBundle);
                    }
                }
            }
        }, presenter, mapFragment);
    }

    /**
     * Reads the title, filter bundle and selected site ids from either the launch intent or a
     * FilterActivity result intent. Missing selected ids become an empty list, so that field never
     * holds null.
     */
    private void extractIntentData(Intent intent) {
        intentExtraTitle = intent.getStringExtra("EXTRA_TITLE");
        intentExtraFdb = new FilterDataBundle.Builder(intent).build();
        intentExtraSelectedSiteIds = intent.getIntegerArrayListExtra("EXTRA_SELECTED_SITE_IDS");
        if (intentExtraSelectedSiteIds == null) {
            intentExtraSelectedSiteIds = new ArrayList<>();
        }
    }

    @Override
    public void setPresenter(MapContract.Presenter presenter) {
        this.presenter = presenter;
        this.filterAdapter.setClickListener(this.presenter);
        this.presenter.start(restoreState);
    }

    @Override
    public void initiateBottomSheet(List<MapSiteItem> items) {
        this.bottomSheetAdapter.setData(items);
    }

    @Override
    public void initiateMap(FilterDataBundle filterDataBundle) {
        setupClusterMap(filterDataBundle);
    }

    @Override
    public void updateMap(FilterDataBundle filterDataBundle) {
        // This and the other clusterMapPresenter calls need the object that setupClusterMap
        // creates when initiateMap runs.
        clusterMapPresenter.requestSearchInArea(filterDataBundle);
    }

    @Override
    public void showSiteIdAsSelected(int siteId, boolean align) {
        clusterMapPresenter.requestShowSiteIdAsSelected(siteId, align);
    }

    @Override
    public void clearAdditional() {
        clusterMapPresenter.requestClearAdditional();
    }

    @Override
    public void showReportButton() {
        reportButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReportButton() {
        reportButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMyLocationButton() {
        myLocationButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMyLocationButton() {
        myLocationButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void requestShowMyLocation() {
        // Passes null when the location client is not connected or has no last known location.
        clusterMapPresenter.onShowMyLocation(getLastLocation());
    }

    @Override
    public void gotoSiteActivity(int siteId, int guideId) {
        startActivity(SiteActivity.makeIntent(this, siteId, guideId));
    }

    @Override
    public void gotoReportActivity(int bottomSheetSiteId) {
        startActivity(ReportActivity.makeIntent(this, -1, bottomSheetSiteId));
    }

    @Override
    public void updateMapScaleView(float zoom, double latitude) {
        mapScaleView.update(zoom, latitude);
    }

    @Override
    public void gotoFilterActivity(FilterDataBundle filterDataBundle) {
        // Request code 400 is matched in onActivityResult to pick up the changed filter.
        startActivityForResult(
                FilterActivity.makeIntent(this, filterDataBundle),
                400
        );
    }

    @Override
    public void showActiveFilters(List<Item> items) {
        filterAdapter.setData(items);
    }

    @Override
    public void showActiveFilterCount(int filterCount) {
        // Returns early when filtering was off at launch, since these views were hidden in
        // onCreate.
        if (!intentExtraFilterEnabled) {
            return;
        }

        // For example, a count of 3 shows the badge with "3", while 0 hides the badge and clears
        // the text.
        filterButtonCountTextViewBg.setVisibility(filterCount == 0 ? View.INVISIBLE : View.VISIBLE);
        filterButtonCountTextView.setText(filterCount == 0 ? "" : Integer.toString(filterCount));
    }

    @Override
    public void showActiveFilterSearchText(String filterSearchText) {
        if (filterSearchText == null || filterSearchText.isEmpty()) {
            filterSearchTextView.setVisibility(View.INVISIBLE);
        } else {
            filterSearchTextView.setVisibility(View.VISIBLE);
            // The text is shown inside double quotes, so bike becomes "bike"; null or empty text
            // hides the whole search view instead.
            filterSearchTextTextView.setText("\"" + filterSearchText + "\"");
        }
    }

    @Override
    public void showSearchInThisAreaButton() {
        if (!intentExtraSearchInThisAreaEnabled) {
            return;
        }

        // Cancelling first stops a running fade-out whose end listener would otherwise set the
        // button invisible again. setListener(null) removes that listener, which a
        // ViewPropertyAnimator otherwise keeps for later animations.
        searchInThisAreaButton.animate().cancel();
        searchInThisAreaButton.setAlpha(0f);
        searchInThisAreaButton.setVisibility(View.VISIBLE);
        searchInThisAreaButton.animate().alpha(1f).setDuration(400).setListener(null);
    }

    @Override
    public void hideSearchInThisAreaButton() {
        if (!intentExtraSearchInThisAreaEnabled) {
            return;
        }

        // Fades from full opacity over 400 ms and only then sets the button invisible, so it stays
        // on screen and clickable during the fade.
        searchInThisAreaButton.setAlpha(1f);
        searchInThisAreaButton.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                searchInThisAreaButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void hideFilter() {
    }

    @Override
    public boolean bottomSheetContains(int siteId) {
        return this.bottomSheetAdapter.getIndexOf(siteId) != -1;
    }

    @Override
    public void bottomSheetShow(int siteId) {
        // An unknown site id leaves the list and sheet unchanged; a known id scrolls the list to
        // its card and expands the sheet.
        if (bottomSheetAdapter.getIndexOf(siteId) != -1) {
            recyclerView.scrollToPosition(bottomSheetAdapter.getIndexOf(siteId));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void bottomSheetToggle() {
        // Expanded goes to hidden, and hidden or collapsed goes to expanded; dragging and settling
        // states are left alone.
        int bottomSheetState = bottomSheetBehavior.getState();

        if (bottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (bottomSheetState == BottomSheetBehavior.STATE_HIDDEN || bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.setChecked(true);

        // Each map-type entry maps one menu id to one ClusterMapConfig.MapType; true is returned
        // for handled terrain, normal, hybrid and satellite clicks.
        switch (item.getItemId()) {
            case R.id.action_map_type_terrain:
                clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.TERRAIN);
                return true;
            case R.id.action_map_type_normal:
                item.setChecked(true);
                clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.NORMAL);
                return true;
            case R.id.action_map_type_hybrid:
                clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.HYBRID);
                return true;
            case R.id.action_map_type_satellite:
                clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.SATELLITE);
                return true;
            case R.id.action_map_type_thunder_forest:
                clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.THUNDER_FOREST);
                break;
        }

        return false;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended");
    }

    private Location getLastLocation() {
        // Only asks for a location while connected; before onConnected or after disconnect this
        // returns null.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }

        return null;
    }

    /**
     * Called by MapSiteItem holders when a card is tapped. The tap is handled like a tap on the
     * sheet, and the siteId is not passed on.
     */
    @Override
    public void onMapSiteItemClicked(int siteId) {
        presenter.onBottomSheetClicked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");

        // Only a successful result for request 400 is used. The returned intent replaces the
        // title, filter bundle and selected ids, and the new bundle is sent to the presenter with
        // true.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            extractIntentData(data);
            presenter.onFilterChanged(intentExtraFdb, true);
        }
    }
}
