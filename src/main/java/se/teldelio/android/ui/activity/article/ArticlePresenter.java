/*
 * Builds the article screen from locally stored data and reacts to its clicks. The constructor
 * loads the article by id from the repository's local data source, swallowing any failure so that
 * a null article becomes an error dialog when start(float) runs, and then registers itself with
 * the view. start pushes the gallery images, then assembles rows in a fixed order: article,
 * optional share toolbar, PDF, link, map, then a headline followed by nearby sites. Click
 * callbacks become view navigation or share calls built from the loaded article.
 */
package se.teldelio.android.ui.activity.article;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.share.Content;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ArticleItem;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ToolbarView;

public class ArticlePresenter implements ArticleContract.Presenter {

    private final TeldelioRepository nkr;
    private final ArticleContract.View view;

    private final int id;
    private Article article;

    /**
     * Cleared on the first full start so repeated starts of this presenter track the article only
     * once.
     */
    private boolean logAnalytics = true;

    public ArticlePresenter(int articleId, TeldelioRepository nkr, ArticleContract.View view) {
        this.id = articleId;

        this.nkr = nkr;
        this.view = view;

        try {
            // Any exception is swallowed and leaves article null; start(float) checks for that
            // before using it.
            this.article = nkr.getLocalTeldelioDataSource().getArticle(articleId);
        } catch (Exception ignored) {
        }

        // Registered last, after all fields are set, so the view receives a fully built presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Not used; this presenter is started through start(float)
    }

    /**
     * When the article has no images, a placeholder with the default drawable is added to the list
     * getImages returned, so the gallery is never empty.
     */
    private List<BaseSite.Image> getGalleryImages() {
        List<BaseSite.Image> images = article.getImages();
        if (images.isEmpty()) {
            BaseSite.Image stubImage = new BaseSite.NullImage();
            stubImage.setDrawableResourceId(R.drawable.img_default_activity);
            images.add(stubImage);
        }
        return images;
    }

    private Item createArticleItem() {
        // The article row also carries the guide looked up by the article's guide id.
        return new ArticleItem(
                nkr.getLocalTeldelioDataSource().getGuide(article.getGuideId()), article);
    }

    private ToolbarItem createToolbarItem() {
        return new ToolbarItem(
                ListUtils.asArrayList(
                        createShareConfig()
                ));
    }

    private ToolbarView.Config createShareConfig() {
        return new ToolbarView.Config(
                1,
                GlobalState.getContext().getString(R.string.toolbar_view_share),
                false,
                R.drawable.ic_share,
                R.drawable.ic_share);
    }

    /**
     * Keeps only the ids the local source reports as existing, in article order; duplicate ids are
     * kept.
     */
    private ArrayList<Integer> getSiteIds() {
        ArrayList<Integer> existingSiteIds = new ArrayList<>();
        for (int siteId : article.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                existingSiteIds.add(siteId);
            }
        }
        return existingSiteIds;
    }

    /**
     * Uses the same existence filter as getSiteIds, but returns the site objects for the map row.
     */
    private List<BaseSite> getSites() {
        List<BaseSite> sites = new ArrayList<>();
        for (int siteId : article.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                sites.add(nkr.getLocalTeldelioDataSource().getBaseSite(siteId));
            }
        }
        return sites;
    }

    private List<Item> getVicinitySiteItems() {
        // Row width is the screen width minus 191 dp in pixels; for example, if dpToPx returns
        // 573, a 1080 px screen gives 507.
        int itemSize = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);

        List<Item> items = new ArrayList<>();
        for (int siteId : article.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                items.add(new SiteVicinitySiteItem(nkr.getLocalTeldelioDataSource().getBaseSite(siteId), itemSize));
            }
        }
        return items;
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        // The config is not inspected, so any toolbar item opens the share view.
        view.showShareView();
    }

    @Override
    public void onLinkItemClicked() {
        Uri webpage = Uri.parse(article.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // The link is opened through the view as a generic VIEW intent, letting the platform pick
        // the handler.
        view.launchActivity(intent);
    }

    @Override
    public void start(float textItemWidthPx) {
        // With no article loaded, only the error dialog is shown: no gallery, no rows and no
        // analytics.
        if (article == null) {
            view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
            return;
        }

        // Provide data for gallery
        view.showImageGallery(getGalleryImages());

        // Create items and provide data
        List<Item> items = new ArrayList<>();

        // Add article item
        items.add(createArticleItem());

        // Add toolbar item
        if (article.hasSharingUrl()) {
            ToolbarItem toolbarItem = createToolbarItem();
            // The same share config feeds both the sticky toolbar view and the toolbar row in the
            // list.
            view.showToolbarView(toolbarItem.getConfigs());
            items.add(toolbarItem);
        }

        if (article.hasPdf()) {
            items.add(new PdfItem(article.getPdfText()));
        }

        if (article.hasLink()) {
            // Falls back to a generic label when the article has a link but no link text.
            String text = article.hasLinkText() ? article.getLinkText() : GlobalState.getString(R.string.site_link_item_info);
            items.add(new LinkItem(text));
        }

        // Add sites to show on map
        List<BaseSite> sites = getSites();
        // The map row and the nearby-site rows use the same existence filter over the same ids, so
        // they appear together or not at all.
        if (sites.size() > 0) {
            items.add(new ContentShowMapItem(sites));
        }

        // Add nearby site items
        List<Item> siteItems = getVicinitySiteItems();
        if (siteItems.size() > 0) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.content_activities_related_sites)));
            items.addAll(siteItems);
        }

        // Provide data to view
        view.showItems(items);

        // Send analytics
        if (logAnalytics) { // Make sure analytics is called only once in lifecycle of the presenter.
            // Cleared before the call so later starts skip tracking even if this call fails.
            logAnalytics = false;
            view.logAnalytics(this.article);
        }

    }

    @Override
    public void onShareRequest(Recipient recipient) {
        // The article is the payload; the bundle's second data type is Void.
        view.share(new ShareDataBundle<>(recipient, Content.ARTICLE, article));
    }

    @Override
    public void onPdfItemClicked() {
        // The article's PDF value is passed on as the file name the view opens.
        view.viewPdf(article.getPdf());
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int siteId) {
        view.gotoSiteActivity(siteId);
    }

    @Override
    public void onContentShowMapItemClicked() {
        showSitesOnMap();
    }


    /**
     * The map is filtered to the article's sites that exist locally.
     */
    private void showSitesOnMap() {
        FilterDataBundle filterDataBundle = new FilterDataBundle.Builder()
                .setSiteIds(getSiteIds())
                .build();
        view.gotoMapActivity(filterDataBundle);
    }

}
