/*
 * Builds the detail screen for one news entry: the constructor loads the entry from the local data
 * source by id, and start(float) turns it into an image gallery and an ordered list of recycler
 * items for the view. Site-related pieces are built only from the entry's site ids that exist
 * locally, so the map row, the related-sites list and the map filter cover the same sites. Click
 * callbacks from the view come back here and become navigation, share or link actions on the same
 * loaded entry. The click handlers use the entry directly; they can only fire from rows that
 * start(float) shows after its null check.
 */
package se.teldelio.android.ui.activity.news;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.share.Content;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.NewsItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ToolbarView;

public class NewsPresenter implements NewsContract.Presenter {

    private final TeldelioRepository nkr;
    private final NewsContract.View view;
    private final int id;
    /**
     * Stays null when the lookup in the constructor fails; start(float) checks this before
     * building anything.
     */
    private News news;
    /**
     * Cleared on the first full start(float), so analytics are logged once per presenter even if
     * start runs again.
     */
    private boolean logAnalytics = true;

    public NewsPresenter(int id, TeldelioRepository nkr, NewsContract.View view) {
        this.id = id;
        this.nkr = nkr;
        this.view = view;

        try {
            this.news = nkr.getLocalTeldelioDataSource().getNews(id);
        } catch (Exception e) {
            // A missing news entry is reported to the user in start()
        }

        // Called after the lookup, so news is already set if the view starts the presenter from
        // setPresenter.
        view.setPresenter(this);
    }

    private List<BaseSite.Image> getGalleryImages() {
        List<BaseSite.Image> images = news.getImages();

        // With no images, one placeholder carrying the default drawable is added to the list taken
        // from the entry, so the gallery always gets at least one image.
        if (images.isEmpty()) {
            BaseSite.Image image = new BaseSite.NullImage();
            image.setDrawableResourceId(R.drawable.img_default_activity);
            images.add(image);
        }

        return images;
    }

    private Item createNewsItem() {
        return new NewsItem(
                nkr.getLocalTeldelioDataSource().getGuide(news.getGuideId()),
                news);
    }

    private ToolbarItem createToolbarItem() {
        return new ToolbarItem(ListUtils.asArrayList(new ToolbarView.Config[]{createShareConfig()}));
    }

    private ToolbarView.Config createShareConfig() {
        return new ToolbarView.Config(
                1,
                GlobalState.getContext().getString(R.string.toolbar_view_share),
                false,
                R.drawable.ic_share,
                R.drawable.ic_share);
    }

    private ArrayList<Integer> getSiteIds() {
        ArrayList<Integer> ids = new ArrayList<>();

        // Ids the entry lists but the local store lacks are dropped, so the map filter names only
        // stored sites; getSites and getVicinitySiteItems apply the same check.
        for(int id : news.getSiteIds()) {
            if(nkr.getLocalTeldelioDataSource().siteExists(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private List<BaseSite> getSites() {
        List<BaseSite> sites = new ArrayList<>();

        for(int id : news.getSiteIds()) {
            if( nkr.getLocalTeldelioDataSource().siteExists(id)) {
                sites.add(nkr.getLocalTeldelioDataSource().getBaseSite(id));
            }
        }

        return sites;
    }

    private List<Item> getVicinitySiteItems() {
        // Row width is the screen width less 191 dp; for example, 1080 px at density 3 gives 1080
        // − 573 = 507 px.
        final int width = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);
        final List<Item> items = new ArrayList<>();

        for(int siteId : news.getSiteIds()) {
            if(nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                items.add(new SiteVicinitySiteItem(
                        nkr.getLocalTeldelioDataSource().getBaseSite(siteId), width));
            }
        }

        return items;
    }

    @Override
    public void start(float v) {
        if(news == null) {
            view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
            return;
        }

        view.showImageGallery(getGalleryImages());

        // Row order is the news item, then the optional toolbar, PDF, link and map rows, then a
        // headline with related sites; each optional row appears only when its data is present.
        List<Item> items = new ArrayList<Item>();
        items.add(createNewsItem());

        if(news.hasSharingUrl()) {
            ToolbarItem toolbarItem = createToolbarItem();
            // The toolbar configs go to the view's own toolbar, and the same item is also added as
            // a list row.
            view.showToolbarView(toolbarItem.getConfigs());
            items.add(toolbarItem);
        }

        if(news.hasPdf()) {
            items.add(new PdfItem(news.getPdfText()));
        }

        if(news.hasLink()) {
            // Falls back to a generic label when the entry has a link but no link text.
            String text = (news.hasLinkText()) ? news.getLinkText() :
                    GlobalState.getString(R.string.site_link_item_info);
            items.add(new LinkItem(text));
        }

        List<BaseSite> sites = getSites();
        if(sites.size() > 0) {
            items.add(new ContentShowMapItem(sites));
        }

        // The headline is added only when at least one related site exists, so no empty section is
        // shown.
        List<Item> vicinitySites = getVicinitySiteItems();
        if(vicinitySites.size() > 0) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.content_activities_related_sites)));
            items.addAll(vicinitySites);
        }

        view.showItems(items);

        if(logAnalytics) {
            logAnalytics = false;
            view.logAnalytics(news);
        }
    }

    @Override
    public void onShareRequest(Recipient recipient) {
        view.share(new ShareDataBundle<>(recipient, Content.NEWS, news));
    }

    @Override
    public void onPdfItemClicked() {
        view.viewPdf(news.getPdf());
    }

    /**
     * There is a single toolbar entry, so the tapped config is not inspected and the share view
     * always opens.
     */
    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        view.showShareView();
    }

    @Override
    public void onLinkItemClicked() {
        // Opens the entry's link with an ACTION_VIEW intent, so the system picks the app that
        // handles it.
        Uri uri = Uri.parse(news.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        view.launchActivity(intent);
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int siteId) {
        view.gotoSiteActivity(siteId);
    }

    @Override
    public void onContentShowMapItemClicked() {
        // The map is filtered to the entry's locally stored sites, the same set the map row was
        // built from.
        FilterDataBundle fdb = new FilterDataBundle.Builder()
                .setSiteIds(getSiteIds())
                .build();
        view.gotoMapActivity(fdb);
    }

    @Override
    public void start() {

    }
}
