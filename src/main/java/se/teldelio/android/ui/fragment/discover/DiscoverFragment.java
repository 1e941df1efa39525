/*
 * Hosts the discover screen: a toolbar with address and search controls above a vertical
 * RecyclerView of rows fed by the presenter. The presenter must be set before onCreate, because
 * the adapter built there stores it as the listener for all rows. onViewCreated then calls
 * presenter.start once the list already has its adapter. Row clicks go to the presenter, which
 * calls the goto methods here to open other screens through intents. The map widget the presenter
 * reports is kept only so the fragment lifecycle can be forwarded to it after it finishes
 * initialising.
 */
package se.teldelio.android.ui.fragment.discover;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.ToolBarFragment;
import se.teldelio.android.ui.activity.article.ArticleActivity;
import se.teldelio.android.ui.activity.articlelist.ArticleListActivity;
import se.teldelio.android.ui.activity.category.CategoryActivity;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.eventlist.EventListActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.guideinfo.GuideInfoActivity;
import se.teldelio.android.ui.activity.guidelist.GuideListActivity;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.android.ui.activity.newslist.NewsListActivity;
import se.teldelio.android.ui.activity.offline.OfflineActivity;
import se.teldelio.android.ui.activity.page.PageActivity;
import se.teldelio.android.ui.activity.report.ReportActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.activity.tour.TourActivity;
import se.teldelio.android.ui.activity.tourlist.TourListActivity;
import se.teldelio.android.ui.activity.tripsdetail.NkTripsDetailActivity;
import se.teldelio.android.ui.activity.xlistdetail.XListDetailActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.widget.ClusterMapView2;

public class DiscoverFragment extends ToolBarFragment implements DiscoverContract.View,
        GuideItemClickListener {

    private static final String TAG = "DiscoverFragment";

    /**
     * Set through setPresenter; several callbacks check it for null because they can arrive before
     * it is set.
     */
    private DiscoverContract.Presenter presenter;

    private DiscoverAdapter discoverAdapter;
    /**
     * Assigned in onCreateView, so showItems must not run before the view exists; calling
     * presenter.start in onViewCreated keeps that order.
     */
    private RecyclerView recyclerView;

    /**
     * Null until the presenter calls onClusterMapView; every lifecycle forward below checks both
     * null and the initialisation state.
     */
    private ClusterMapView2 clusterMapView;

    public static DiscoverFragment newInstance(){
        return new DiscoverFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void setPresenter(DiscoverContract.Presenter presenter) {
        this.presenter = presenter;
    }

    // onCreate -> onCreateView -> onViewCreated
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter keeps the presenter in a final field, so the presenter set before this call
        // is the one every row reports to.
        discoverAdapter = new DiscoverAdapter(presenter, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(getLayoutId(), container, false);

        setUpToolBar(view, false);
        setUpAddressComponent();
        setUpSearchText();

        recyclerView = view.findViewById(R.id.contentRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // Attached before onViewCreated starts the presenter, so items delivered during start land
        // in this adapter.
        recyclerView.setAdapter(discoverAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has built the list, so the presenter may call showItems right
        // away.
        presenter.start();
    }

    /**
     * The map widget receives lifecycle calls only in state INITIATE_FINISHED; while it is still
     * initialising, this and the start, resume, pause, stop, destroy and low-memory forwards below
     * all skip it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (clusterMapView != null) {
            if (clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
                clusterMapView.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (clusterMapView != null) {
            if (clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
                clusterMapView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (clusterMapView != null) {
            if (clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
                clusterMapView.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (clusterMapView != null) {
            if (clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
                clusterMapView.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clusterMapView != null) {
            if (clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
                clusterMapView.onDestroy();
            }
        }
    }

    /**
     * Map state is written into outState only when the widget has finished initialising.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (clusterMapView != null) {
            if (clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
                clusterMapView.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (clusterMapView != null) {
            if (clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
                clusterMapView.onLowMemory();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (presenter == null) {
            /*
             * Presenter not set yet
             */
            return;
        }
        // Hide and show through a fragment transaction leave the fragment resumed, so this
        // callback is the presenter's only signal that visibility changed.
        if (hidden) {
            presenter.onHidden();
        }
        else {
            presenter.onUnHidden();
        }
    }

    @Override
    public void onActionFilterDataBundleNew(FilterDataBundle b) {
        presenter.onFilterDataBundleNew(b);
    }

    @Override
    public void onActionFilterDataBundleUpdate(FilterDataBundle b) {
        presenter.onFilterDataBundleUpdate(b);
    }
    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView) {
        // Only stores the reference; the widget gets lifecycle calls from the next callback
        // onward, e.g. onResume, and only after it reaches INITIATE_FINISHED.
        this.clusterMapView = clusterMapView;
    }

    @Override
    public void onActionExtendedDataUpdated() {
        // Extended data being updated is reported to the presenter as the offline request having
        // finished.
        presenter.onRequestForOfflineDone();
    }

    @Override
    public void showItems(List<Item> items) {
        discoverAdapter.setItems(items);
        // A fresh list always starts at its first row instead of keeping the old scroll offset.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void updateItem(Item item, int position) {
        // A null item leaves the current row unchanged.
        if (item != null) {
            discoverAdapter.updateItem(item, position);
        }
    }

    @Override
    public void gotoSiteActivity(int siteId, int guideId) {
        startActivity(SiteActivity.makeIntent(getContext(), siteId, guideId));
    }

    @Override
    public void gotoMainActivity(FilterDataBundle b, MainActivity.Screen screen) {
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and delivers
        // the intent to that instance instead of creating a new one.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        startActivity(MainActivity.makeIntent(getContext(), b, screen, flags));
    }

    @Override
    public void gotoMapActivity(FilterDataBundle b, @Nullable String title) {
        // Opens the map in single-selection mode with search and the filter icon shown.
        boolean isSingleSelectionMode = true;
        boolean showSearch = true;
        boolean showFilterIcon = true;

        startActivity(MapActivity.makeIntent(getContext(), b, null, title, isSingleSelectionMode, showSearch, showFilterIcon));
    }

    @Override
    public void gotoOfflineActivity(int guideId) {
        // Must equal the request code checked in onActivityResult; both are local constants, so
        // change them together.
        final int _result_code = 789;
        startActivityForResult(OfflineActivity.makeIntent(getContext(), guideId), _result_code);
    }

    @Override
    public void gotoGuideInfoActivity(int guideId) {
        startActivity(GuideInfoActivity.makeIntent(getContext(), guideId));
    }

    @Override
    public void gotoNewsActivity(int newsId) {
        startActivity(NewsActivity.makeIntent(getContext(), newsId));
    }

    @Override
    public void gotoEventActivity(int eventId) {
        startActivity(EventActivity.makeIntent(getContext(), eventId));
    }

    @Override
    public void gotoArticleActivity(int articleId) {
        startActivity(ArticleActivity.makeIntent(getContext(), articleId));
    }

    @Override
    public void gotoPageActivity(int pageId) {
        startActivity(PageActivity.makeIntent(getContext(), pageId));
    }

    @Override
    public void gotoTourActivity(int tourId) {
        startActivity(TourActivity.makeIntent(getContext(), tourId));
    }

    @Override
    public void gotoReportActivity(int siteId) {
        startActivity(ReportActivity.makeIntent(getContext(), siteId, -1));
    }

    @Override
    public void gotoCategoryActivity(FilterDataBundle b, @NonNull String categoryName) {
        startActivity(CategoryActivity.makeIntent(getContext(), b, categoryName));
    }

    @Override
    public void gotoGuideListActivity(FilterDataBundle b) {
        startActivity(GuideListActivity.makeIntent(getContext(), b));
    }

    @Override
    public void gotoArticleListActivity(FilterDataBundle b) {
        startActivity(ArticleListActivity.makeIntent(getContext(), b));
    }

    @Override
    public void gotoTourListActivity(FilterDataBundle b) {
        startActivity(TourListActivity.makeIntent(getContext(), b));
    }

    @Override
    public void gotoNewsListActivity(FilterDataBundle b, @Nullable String heading) {
        startActivity(NewsListActivity.makeIntent(getContext(), b, heading));
    }

    @Override
    public void gotoEventListActivity(FilterDataBundle b, @Nullable String heading) {
        startActivity(EventListActivity.makeIntent(getContext(), b, heading));
    }

    @Override
    public void gotoNkTripsDetailActivity(int tripsId) {
        startActivity(NkTripsDetailActivity.makeIntent(getContext(), tripsId));
    }

    @Override
    public void gotoXListDetailActivity(String itemType, int listId) {
        startActivity(XListDetailActivity.makeIntent(getContext(), itemType, listId));
    }

    @Override
    public void requestLogin() {
        // No screen is opened here; the action string is broadcast and navigation is left to
        // whatever receiver is registered for it.
        Intent intent = new Intent("se.teldelio.android.ACTION_GOTO_MY_PAGE");
        sendBroadcast(intent);
    }

    @Override
    public void onActionLocationChanged(Location location) {
        Log.d(TAG, "onActionLocationChanged " + location);
        // Location updates are dropped until a presenter exists.
        if (presenter != null) {
            presenter.onLocationChanged(location);
        }
    }

    @Override
    public void onGuideClicked(int guideId) {
        // Called by nearby-guide row holders through the adapter; the guide id goes unchanged to
        // the presenter.
        presenter.onGuideClicked(guideId);
    }

    @Override
    public void onSearchTextChanged(FilterDataBundle b) {
        presenter.onSearchTextChanged(b);
    }

    @Override
    public void onAddressComponentTextClicked() {
        presenter.onAddressComponentTextClicked();
    }

    @Override
    public void onAddressComponentChanged(FilterDataBundle b) {
        // The bundle is written to CategoryRepository before the presenter hears of the change.
        CategoryRepository.withFdb(b).set();
        presenter.onAddressComponentChanged(b);
    }

    @Override
    public void onSearchTextClicked() {
        presenter.onSearchTextClicked();
    }

    @Override
    public void onSearchTextCleared() {
        presenter.onSearchTextCleared();
    }

    @Override
    public void resultBack(int siteId, int guideId) {
        super.resultBack(siteId, guideId);
        // After the base handling, the chosen site is opened with both ids.
        gotoSiteActivity(siteId, guideId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        final int _result_code = 789;

        // Only the offline request is handled here, whatever resultCode and data hold; every other
        // request goes to the base class.
        if (requestCode == _result_code) {

            presenter.onActivityResult();

        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
