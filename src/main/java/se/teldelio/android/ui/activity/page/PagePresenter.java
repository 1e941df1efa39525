/*
 * Presents one page, loaded by id from the repository's local data source, as an image gallery
 * plus a list of recycler-view items. It also turns the view's click callbacks into navigation,
 * sharing, PDF viewing and map requests. The page is fetched once in the constructor and kept in a
 * field that every builder and handler reads. start(float) must find that page non-null, otherwise
 * it only shows an error dialog. Site-related items come from the page's site ids, filtered to
 * those that exist locally.
 */
package se.teldelio.android.ui.activity.page;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Page;
import se.teldelio.android.share.Content;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ContentShowMapItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.PageItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ToolbarView;

public class PagePresenter implements PageContract.Presenter {

    private final PageContract.View view;

    private final int id;

    private final TeldelioRepository nkr;

    /**
     * Cleared on the first start(float) that finds a page, so the page is logged to analytics once
     * per presenter even if start(float) is called again.
     */
    private boolean logAnalytics = true;

    /**
     * Null when the local lookup in the constructor threw; start(float) checks for this before
     * building anything.
     */
    private Page page;

    public PagePresenter(int id, TeldelioRepository nkr, PageContract.View view) {
        this.id = id;
        this.nkr = nkr;
        this.view = view;

        // Any exception from the lookup is swallowed and page stays null; start(float) then shows
        // a generic error instead of the constructor failing.
        try {
            page = nkr.getLocalTeldelioDataSource().getPage(id);
        } catch (Exception e) {
        }

        view.setPresenter(this);
    }

    /**
     * Returns the page's images, or, when there are none, that same list with one placeholder
     * image holding the default activity drawable, so the gallery gets at least one image.
     */
    private List<BaseSite.Image> getGalleryImages() {
        List<BaseSite.Image> images = page.getImages();
        if (images.isEmpty()) {
            BaseSite.Image image = new BaseSite.NullImage();
            image.setDrawableResourceId(R.drawable.img_default_activity);
            images.add(image);
        }
        return images;
    }

    /**
     * Pairs the page with the guide found by the page's guide id in the local data source.
     */
    private Item createArticleItem() {
        return new PageItem(
            nkr.getLocalTeldelioDataSource().getGuide(page.getGuideId()),
            page
        );
    }

    private ToolbarItem createToolbarItem() {
        return new ToolbarItem(ListUtils.asArrayList(
            new ToolbarView.Config[]{createShareConfig()}
        ));
    }

    /**
     * Share button config with id 1 and the share icon for both icon arguments; it is the only
     * config the toolbar item carries, which is why onToolbarViewItemClicked does not look at the
     * clicked config.
     */
    private ToolbarView.Config createShareConfig() {
        return new ToolbarView.Config(
            1,
            GlobalState.getContext().getString(R.string.toolbar_view_share),
            false,
            R.drawable.ic_share,
            R.drawable.ic_share
        );
    }

    /**
     * Keeps the page's site ids in their original order, dropping those not present locally;
     * duplicates in the page's list are kept.
     */
    private ArrayList<Integer> getSiteIds() {
        ArrayList<Integer> list = new ArrayList<>();
        for (Integer siteId : page.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                list.add(siteId);
            }
        }
        return list;
    }

    /**
     * Same filtering as getSiteIds, but returns the loaded sites; these feed the map item.
     */
    private List<BaseSite> getSites() {
        List<BaseSite> list = new ArrayList<>();
        for (Integer siteId : page.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                list.add(nkr.getLocalTeldelioDataSource().getBaseSite(siteId));
            }
        }
        return list;
    }

    private List<Item> getVicinitySiteItems() {
        // Item width is the screen width minus 191 dp converted to pixels; e.g. a 1080-pixel-wide
        // screen where 191 dp converts to 573 pixels gives 507-pixel-wide items.
        int itemWidth =  MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);
        List<Item> list = new ArrayList<>();
        for (Integer siteId : page.getSiteIds()) {
            if (nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                list.add(new SiteVicinitySiteItem(nkr.getLocalTeldelioDataSource().getBaseSite(siteId), itemWidth));
            }
        }
        return list;
    }

    @Override
    public void start() {}

    @Override
    public void start(float density) {
        // Without a page nothing else can be built, so only the error dialog is shown.
        if (page == null) {
            view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
            return;
        }
        view.showImageGallery(getGalleryImages());

        // Items are added in a fixed order: article, optional share toolbar, PDF, link, map, then
        // a headline followed by the nearby sites.
        List<Item> items = new ArrayList<>();
        items.add(createArticleItem());

        if (page.hasSharingUrl()) {
            ToolbarItem toolbarItem = createToolbarItem();
            // The toolbar configs go both to the view's own toolbar and, through the item, into
            // the list.
            view.showToolbarView(toolbarItem.getConfigs());
            items.add(toolbarItem);
        }

        if (page.hasPdf()) {
            items.add(new PdfItem((page.getPdfText())));
        }

        // Falls back to a generic link label when the page has no link text of its own.
        if (page.hasLink()) {
            items.add(new LinkItem(
                page.hasLinkText()
                    ? page.getLinkText()
                    : GlobalState.getString(R.string.site_link_item_info))
            );
        }

        List<BaseSite> sites = getSites();
        // The map item is added only when at least one of the page's sites exists locally.
        if (sites.size() > 0) {
            items.add(new ContentShowMapItem(sites));
        }

        List<Item> vicinityItems = getVicinitySiteItems();
        // The headline is added only together with at least one nearby-site item, so it never
        // stands alone.
        if (vicinityItems.size() > 0) {
            items.add(new HeadlineItem(GlobalState.getContext().getString(R.string.content_activities_related_sites)));
            items.addAll(vicinityItems);
        }

        view.showItems(items);

        if (logAnalytics) {
            logAnalytics = false;
            view.logAnalytics(page);
        }
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        view.showShareView();
    }

    @Override
    public void onLinkItemClicked() {
        // Opens the page link through an ACTION_VIEW intent, leaving the system to choose the app
        // that handles the URI.
        Uri uri = Uri.parse(page.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        view.launchActivity(intent);
    }

    @Override
    public void onShareRequest(Recipient recipient) {
        view.share(new ShareDataBundle<>(recipient, Content.PAGE, page));
    }

    @Override
    public void onPdfItemClicked() {
        view.viewPdf(page.getPdf());
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int id) {
        view.gotoSiteActivity(id);
    }

    @Override
    public void onContentShowMapItemClicked() {
        // The map is filtered to the page's site ids that exist locally.
        FilterDataBundle bundle = new FilterDataBundle.Builder()
                .setSiteIds(getSiteIds())
                .build();

        view.gotoMapActivity(bundle);
    }
}
