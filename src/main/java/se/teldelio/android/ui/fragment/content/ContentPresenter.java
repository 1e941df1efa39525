/*
 * Drives the content screen. On start it builds a guide id-to-name map and takes the filter bundle
 * from the payload, or builds a default one when there is none. It then shows the address
 * component and five search results from the local data source (news, events, articles, tours and
 * pages) through the view. Every filter change, whether from start or from the address component,
 * ends in onContinueWorkDone. That method shows the results, dismisses the busy dialog and, when
 * asked, broadcasts the bundle as an intent. The inherited fdb field holds the filter that every
 * step reads.
 */
package se.teldelio.android.ui.fragment.content;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.FdbPresenterImpl;
import se.teldelio.android.ui.Payload;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.util.Alfred;

public class ContentPresenter extends FdbPresenterImpl implements ContentContract.Presenter {

    private static final String TAG = "ContentPresenter";

    /**
     * May be null; start then keeps the default bundle built just before the null check.
     */
    private final Payload<FilterDataBundle> payload;

    private final TeldelioRepository nkr;

    private final ContentContract.View view;

    /**
     * Guide id to name, rebuilt on each start before any content is shown and handed to the view
     * with every result set.
     */
    private Map<Integer, String> guideMap;

    public ContentPresenter(Payload<FilterDataBundle> payload,
                            TeldelioRepository nkr,
                            ContentContract.View view) {
        this.payload = payload;
        this.nkr = nkr;
        this.view = view;
        // Registers with the view so its events reach this presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showBusyDialog();
        // Must run before onFilterChanged, because onContinueWorkDone passes guideMap to the view.
        populateGuideMap();
        fdb = new FilterDataBundle.Builder().build();
        if (payload != null) {
            fdb = payload.getCargo();
        }
        // Broadcasts only when no payload arrived, so a default bundle is announced, while a
        // bundle received by payload is shown without being sent again.
        onFilterChanged(payload == null, "ContentPresenter start");
    }

    @Override
    public void onAddressComponentTextClicked() {
        view.expandCollapseAddressComponent(fdb);
    }

    @Override
    protected TeldelioRepository getTeldelioRepository() {
        return nkr;
    }

    @Override
    public void onAddressComponentChanged(FilterDataBundle filterDataBundle) {
        fdb = filterDataBundle;
        onFilterChanged(true, "ContentPresenter onAddressComponentChanged");
    }

    @Override
    protected void onFilterChanged(boolean sendIntent, String reason) {
        view.showBusyDialog();
        // When Alfred reports that fdb needs work, doWork runs on it first with a null second
        // argument; the results are shown in both branches.
        if (Alfred.getInstance().needWork(fdb)) {
            Alfred.getInstance().doWork(fdb, null);
            onContinueWorkDone(sendIntent);
        } else {
            onContinueWorkDone(sendIntent);
        }
    }

    private void onContinueWorkDone(boolean sendIntent) {
        view.showAddressComponent(fdb.getAddressComponentLocalized(nkr));

        view.showContent(
                this.guideMap,
                nkr.getLocalTeldelioDataSource().searchNews(fdb),
                nkr.getLocalTeldelioDataSource().searchEvents(fdb),
                nkr.getLocalTeldelioDataSource().searchArticles(fdb),
                nkr.getLocalTeldelioDataSource().searchTours(fdb),
                nkr.getLocalTeldelioDataSource().searchPages(fdb));

        view.dismissBusyDialog();

        if (sendIntent) {
            Intent intent = fdb.toIntent();
            // Receivers filter on this action to pick up the new bundle carried as intent extras.
            intent.setAction("se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_UPDATE");
            view.sendBroadcast(intent);
        }
    }

    @Override
    public void onNewsClicked(int newsId) {
        view.gotoNewsActivity(newsId);
    }

    @Override
    public void onEventClicked(int eventId) {
        view.gotoEventActivity(eventId);
    }

    @Override
    public void onArticleClicked(int articleId) {
        view.gotoArticleActivity(articleId);
    }

    @Override
    public void onTourClicked(int tourId) {
        view.gotoTourActivity(tourId);
    }

    @Override
    public void onPageClicked(int pageId) {
        view.gotoPageActivity(pageId);
    }

    /**
     * Reads every guide (null argument) into a new map; if an id repeats, the last name read wins.
     */
    private void populateGuideMap() {
        List<Guide> guides =
                nkr.getLocalTeldelioDataSource().getGuides(null);
        guideMap = new HashMap<>();
        for (Guide guide : guides) {
            guideMap.put(guide.getId(), guide.getName());
        }
    }
}
