/*
 * Loads one event from the local data store and turns it into screen content. start(float) builds
 * the image gallery, the optional share toolbar and an ordered list of rows, then hands them to
 * the view. The order is fixed: the event row, then share, PDF, link and map rows when the event
 * has that data, then a headline followed by one row per related site. Site ids are filtered
 * through siteExists before every use, so sites missing locally are skipped. Tap callbacks become
 * view calls for sharing, PDFs, links, site pages or the map.
 */
package se.teldelio.android.ui.activity.event;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.share.Content;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.EventItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ToolbarView;

public class EventPresenter implements EventContract.Presenter {

    private final int id;
    private final TeldelioRepository nkr;
    private final EventContract.View view;

    /**
     * Loaded once in the constructor; it stays null when the lookup threw, and start then only
     * shows an error.
     */
    private Event event;
    /**
     * Cleared on the first successful start, so analytics are logged once per presenter even if
     * start runs again.
     */
    private boolean logAnalytics = true;
    private float categoriesTextViewWidth;

    public EventPresenter(int id, TeldelioRepository nkr, EventContract.View view) {
        this.id = id;
        this.nkr = nkr;
        this.view = view;
        // Any failure of the local lookup is swallowed here and reported later by start.
        try {
            this.event = nkr.getLocalTeldelioDataSource().getEvent(id);
        } catch (Exception e) {
            // event stays null; start() then shows an error dialog
        }
        // Registers with the view only after the lookup, so the view receives a fully built
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    private List<BaseSite.Image> getGalleryImages() {
        List<BaseSite.Image> images = event.getImages();
        // Keeps the gallery from being empty: an event without images gets a NullImage with the
        // default drawable, added to the list the event returned.
        if (images.isEmpty()) {
            BaseSite.Image image = new BaseSite.NullImage();
            image.setDrawableResourceId(R.drawable.img_default_activity);
            images.add(image);
        }
        return images;
    }

    private Item createEventItem() {
        return new EventItem(nkr.getLocalTeldelioDataSource().getGuide(event.getGuideId()), event);
    }

    private ToolbarItem createToolbarItem() {
        // The share entry is the toolbar's only config.
        return new ToolbarItem(ListUtils.asArrayList(new ToolbarView.Config[]{createShareConfig()}));
    }

    private ToolbarView.Config createShareConfig() {
        return new ToolbarView.Config(1, GlobalState.getContext().getString(R.string.toolbar_view_share), false, R.drawable.ic_share, R.drawable.ic_share);
    }

    private ArrayList<Integer> getSiteIds() {
        ArrayList<Integer> siteIds = new ArrayList<>();

        // For example, site ids [4, 9] where only 4 exists locally give [4].
        for (int id : event.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(id)) {
                siteIds.add(id);
            }
        }

        return siteIds;
    }

    private List<BaseSite> getSites() {
        List<BaseSite> sites = new ArrayList<>();
        for (int id : event.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(id)) {
                sites.add(nkr.getLocalTeldelioDataSource().getBaseSite(id));
            }
        }
        return sites;
    }

    private List<Item> getVicinitySiteItems() {
        // Image width for each related-site row: the screen width less 191 dp, computed once for
        // all rows.
        int imageWidth = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);
        List<Item> items = new ArrayList<>();

        for (int id : event.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(id)) {
                items.add(new SiteVicinitySiteItem(nkr.getLocalTeldelioDataSource().getBaseSite(id), imageWidth));
            }
        }

        return items;
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        // Any toolbar click opens the share view, which fits because the share config is the only
        // entry.
        view.showShareView();
    }

    @Override
    public void onPdfItemClicked() {
        view.viewPdf(event.getPdf());
    }

    @Override
    public void onLinkItemClicked() {
        // The link is opened with whatever app handles ACTION_VIEW for this URI; the view starts
        // the intent.
        Uri uri = Uri.parse(event.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        view.launchActivity(intent);
    }

    @Override
    public void start(float categoriesTextViewWidth) {
        // Without an event nothing is built, and the user sees the generic error message instead.
        if (event == null) {
            view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
            return;
        }
        this.categoriesTextViewWidth = categoriesTextViewWidth;
        view.showImageGallery(getGalleryImages());
        List<Item> items = new ArrayList<>();
        items.add(createEventItem());
        // The same configs feed both the sticky toolbar view and a toolbar row in the list.
        if (event.hasSharingUrl()) {
            ToolbarItem toolbarItem = createToolbarItem();
            view.showToolbarView(toolbarItem.getConfigs());
            items.add(toolbarItem);
        }
        if (event.hasPdf()) {
            items.add(new PdfItem(event.getPdfText()));
        }
        if (event.hasLink()) {
            // Uses a generic link label when the event has no link text of its own.
            items.add(new LinkItem(event.hasLinkText() ? event.getLinkText() : GlobalState.getString(R.string.site_link_item_info)));
        }
        List<BaseSite> sites = getSites();
        if (sites.size() > 0) {
            items.add(new ContentShowMapItem(sites));
        }
        // Uses the same siteExists filter as getSites, so the map row and the related-site rows
        // cover the same sites.
        List<Item> vicinitySiteItems = getVicinitySiteItems();
        if (vicinitySiteItems.size() > 0) {
            // The headline is added only when at least one related site exists, so the section
            // never has a title without rows.
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.content_activities_related_sites)));
            items.addAll(vicinitySiteItems);
        }
        view.showItems(items);
        if (logAnalytics) {
            logAnalytics = false;
            view.logAnalytics(event);
        }

    }

    @Override
    public void onSiteVicinitySiteItemClicked(int id) {
        view.gotoSiteActivity(id);
    }

    @Override
    public void onShareRequest(Recipient recipient) {
        // Content.EVENT tags the bundle, and the view picks the share channel by recipient.
        view.share(new ShareDataBundle<>(recipient, Content.EVENT, event));
    }

    @Override
    public void onContentShowMapItemClicked() {
        // Only existing site ids go into the filter, matching the sites the map row was built
        // from.
        FilterDataBundle filterData = new FilterDataBundle.Builder()
                .setSiteIds(getSiteIds())
                .build();
        view.gotoMapActivity(filterData);
    }

}
