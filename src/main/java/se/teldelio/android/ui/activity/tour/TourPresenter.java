/*
 * Builds the tour screen from locally stored data and answers its clicks. The constructor loads
 * the tour once by id and registers itself with the view. start then pushes the image gallery, an
 * optional toolbar and a row list; each optional row appears only when the tour has the matching
 * content. Click handlers read the same tour to open the PDF viewer, a web link, a site page or
 * the map filtered to the tour's sites, or to build a share bundle.
 */
package se.teldelio.android.ui.activity.tour;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.share.Content;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.ui.recyclerview.item.TourItem;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ToolbarView;

public class TourPresenter implements TourContract.Presenter {

    private final int id;
    private final TourContract.View view;
    private final Tour tour;
    private final TeldelioRepository nkr;

    /**
     * Cleared on the first start, so analytics are sent once per presenter even if start runs
     * again.
     */
    private boolean logAnalytics = true;

    public TourPresenter(int id, TeldelioRepository teldelioRepository, TourContract.View view) {
        this.id = id;
        this.nkr = teldelioRepository;
        this.view = view;

        // The tour is read once here and reused by every later call; it is never reloaded.
        tour = nkr.getLocalTeldelioDataSource().getTour(id);

        // Runs after the tour is loaded, so the view can call into the presenter as soon as it
        // receives it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void start(float itemWidth) {
        view.showImageGallery(getGalleryImages());

        List<Item> items = new ArrayList<>();

        // The article row always comes first, and the conditional rows follow in this fixed order.
        items.add(createArticleItem());

        if (tour.hasSharingUrl()) {
            // The same configs are shown in the toolbar view and also as a row in the list.
            ToolbarItem toolbarItem = createToolbarItem();
            view.showToolbarView(toolbarItem.getConfigs());
            items.add(toolbarItem);
        }

        if (tour.hasPdf()) {
            items.add(new PdfItem(tour.getPdfText()));
        }

        if (tour.hasLink()) {
            // Falls back to a generic string when the tour has no link text of its own.
            String text = tour.hasLinkText() ? tour.getLinkText() : GlobalState.getString(R.string.site_link_item_info);
            items.add(new LinkItem(text));
        }

        List<BaseSite> sites = getSites();
        // The show-map row appears only if at least one of the tour's sites exists locally.
        if (sites.size() > 0) {
            items.add(new ContentShowMapItem(sites));
        }

        List<Item> vicinitySiteItems = getVicinitySiteItems();
        // The headline is added only together with at least one site row, so a title never shows
        // without rows under it.
        if (vicinitySiteItems.size() > 0) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.content_activities_related_sites)));
            items.addAll(vicinitySiteItems);
        }

        view.showItems(items);

        if (logAnalytics) {
            logAnalytics = false;
            view.logAnalytics(tour);
        }
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        // The config is ignored: the only toolbar entry built is the share button, so any toolbar
        // click opens the share view.
        view.showShareView();
    }

    @Override
    public void onShareRequest(Recipient recipient) {
        view.share(new ShareDataBundle<>(recipient, Content.TOUR, tour));
    }

    @Override
    public void onPdfItemClicked() {
        view.viewPdf(tour.getPdf());
    }

    @Override
    public void onLinkItemClicked() {
        Uri uri = Uri.parse(tour.getLink());
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The view starts the intent that opens the tour's link.
        view.launchActivity(webIntent);
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int id) {
        view.gotoSiteActivity(id);
    }

    @Override
    public void onContentShowMapItemClicked() {
        // The map filter holds only the ids of tour sites that exist locally.
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder()
                .setSiteIds(getSiteIds())
                .build();

        view.gotoMapActivity(filterDataBundle);
    }

    private List<BaseSite.Image> getGalleryImages() {
        List<BaseSite.Image> images = tour.getImages();

        // With no images, one placeholder with a default drawable is added, so the pager never has
        // zero pages.
        if (images.isEmpty()) {
            BaseSite.Image defaultImage = new BaseSite.NullImage();
            defaultImage.setDrawableResourceId(R.drawable.img_default_activity);
            images.add(defaultImage);
        }

        return images;
    }

    private Item createArticleItem() {
        // Looks up the tour's guide in the local source, and the row gets both the guide and the
        // tour.
        return new TourItem(nkr.getLocalTeldelioDataSource().getGuide(tour.getGuideId()), tour);
    }

    private ToolbarItem createToolbarItem() {
        return new ToolbarItem(ListUtils.asArrayList(
                createShareConfig()
        ));
    }

    private ToolbarView.Config createShareConfig() {
        return new ToolbarView.Config(
                1,
                GlobalState.getContext().getString(R.string.toolbar_view_share),
                false,
                R.drawable.ic_share,
                R.drawable.ic_share
        );
    }

    private ArrayList<Integer> getSiteIds() {
        ArrayList<Integer> siteIdList = new ArrayList<>();

        // Keeps only ids that exist locally, in tour order; a duplicate id is kept twice.
        for (Integer id : tour.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(id)) {
                siteIdList.add(id);
            }
        }

        return siteIdList;
    }

    private List<BaseSite> getSites() {
        List<BaseSite> siteList = new ArrayList<>();

        // Uses the same filter as getSiteIds but collects the site objects.
        for (Integer id : tour.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(id)) {
                siteList.add(nkr.getLocalTeldelioDataSource().getBaseSite(id));
            }
        }

        return siteList;
    }

    private List<Item> getVicinitySiteItems() {
        // Example: a 1080px screen at a density where 191dp is 573px gives rows 507px wide.
        int width = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);
        List<Item> siteList = new ArrayList<>();

        for (Integer id : tour.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(id)) {
                siteList.add(new SiteVicinitySiteItem(nkr.getLocalTeldelioDataSource().getBaseSite(id), width));
            }
        }

        return siteList;
    }
}
