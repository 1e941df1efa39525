/*
 * Builds the sections of a discovery-style list from the local data source. Each create method
 * runs one search, copies up to a fixed number of cursor rows into Item objects and notes whether
 * the cursor held more rows than it copied. It then returns a container item, or null when nothing
 * was found. The guide-specific variants first check the guide config for a shortcut and then call
 * the general method. Category sections go through createCategoryItem, which copies the filter
 * bundle with only the categories' tags as dynamic filters and fills it through
 * createDiscoverSiteItems. The shared CategoryRepository singleton is filled from the bundle on
 * first use.
 */
package se.teldelio.android.ui.recyclerview;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.retrofit.model.Page;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.item.ArticlesItem;
import se.teldelio.android.ui.recyclerview.item.CategoryItem;
import se.teldelio.android.ui.recyclerview.item.DiscoverSiteItem;
import se.teldelio.android.ui.recyclerview.item.GuideEventsItem;
import se.teldelio.android.ui.recyclerview.item.GuideHeaderItem;
import se.teldelio.android.ui.recyclerview.item.GuideNewsItem;
import se.teldelio.android.ui.recyclerview.item.GuideSmallItem;
import se.teldelio.android.ui.recyclerview.item.NearbyGuideItem;
import se.teldelio.android.ui.recyclerview.item.NearbyTripsAndListsItem;
import se.teldelio.android.ui.recyclerview.item.NearbyTripsItem;
import se.teldelio.android.ui.recyclerview.item.PagesItem;
import se.teldelio.android.ui.recyclerview.item.ToursItem;
import se.teldelio.android.util.GuideConfigUtils;
import se.teldelio.android.util.ListUtils;

/**
 * Factory class containing methods for creation of Items containing various data
 */
public class RecyclerViewItemFactory {

    /**
     * Cap for news, events, articles, pages and tours, and the threshold for their hasMore flag: a
     * cursor of 8 rows gives 5 items with hasMore true, while exactly 5 rows gives 5 items with
     * hasMore false.
     */
    private static final int NUMBER_OF_CONTENT_ITEMS = 5;
    /**
     * Integer.MAX_VALUE leaves the list loop bounded only by the cursor, so every matching list
     * row is copied.
     */
    private static final int NUMBER_OF_LIST_ITEMS = Integer.MAX_VALUE;
    /**
     * As with lists, every matching trip row is copied, in both trip methods.
     */
    private static final int NUMBER_OF_TRIP_ITEMS = Integer.MAX_VALUE;
    /**
     * Cap for the nearby guides section.
     */
    private static final int NUMBER_OF_GUIDE_ITEMS = 5;
    /**
     * Cap on sites per category section, also used by createDiscoverSiteItems for its hasMore
     * flag.
     */
    private static final int NUMBER_OF_CATEGORY_ITEMS = 5;

    /**
     * Only static methods are offered, so instances are never needed.
     */
    private RecyclerViewItemFactory() {
    }

    /**
     * Creates a GuideHeaderItem or null under certain circumstances
     *
     * @param fdb the bundle
     * @param followingData  a {@link GuideHeaderItem.GuideFollowingData} passed on to the item
     * @param isDeviceOffline if device is currently offline
     * @param isGuideOffline if the Guide is currently downloaded for offline use
     *
     * @return A {@link GuideHeaderItem} representing selected guide or null if guide has no discovery or isn't a guide
     */
    @Nullable
    public static GuideHeaderItem createGuideHeaderItem(FilterDataBundle fdb, TeldelioRepository repository, GuideHeaderItem.GuideFollowingData followingData, boolean isDeviceOffline, boolean isGuideOffline) {
        // Only bundles whose result type is GUIDE get a header; every other type yields null.
        if (fdb.getResultType() != FilterDataBundle.ResultType.GUIDE) return null;
        // The existence check comes before getGuide, so a result id with no stored guide yields
        // null.
        if (!repository.getLocalTeldelioDataSource().guideExists(fdb.getResultTypeId())) return null;
        Guide guide = repository.getLocalTeldelioDataSource().getGuide(fdb.getResultTypeId());
        Guide.Config.Views.Discovery discovery = guide.getConfig().getViews().getDiscovery();
        // A guide whose discovery view is a NullDiscovery gets no header either.
        if (discovery instanceof Guide.Config.Views.NullDiscovery) return null;

        // The name comes from the guide config, while the following data and both offline flags
        // pass through unchanged.
        return new GuideHeaderItem(guide.getConfig().getName(), discovery, followingData, isDeviceOffline, isGuideOffline);
    }

    /**
     * Creates a GuideNewsItem or null if the guide config has no News shortcut or there are no news
     */
    @Nullable
    public static GuideNewsItem createGuideNewsItem(Guide.Config config, FilterDataBundle fdb, TeldelioRepository repository) {
        // createNewsItem can still return null when the search finds no news.
        if (GuideConfigUtils.hasNewsShortcut(config)) {
            return createNewsItem(fdb, repository);
        } else {
            return null;
        }
    }

    @Nullable
    public static GuideNewsItem createNewsItem(FilterDataBundle fdb, TeldelioRepository repository) {
        List<Item> guideNewsAdapterItems = new ArrayList<>();
        boolean hasMoreItems = false;
        Cursor newsCursor = null;
        try {

            // The search is filtered by the whole bundle, and the cursor is released in the
            // finally block.
            newsCursor = repository.getLocalTeldelioDataSource().searchNews(fdb);
            // The flag uses the total row count, taken before any row is read: 12 rows give true,
            // 4 rows give false.
            hasMoreItems = newsCursor.getCount() > NUMBER_OF_CONTENT_ITEMS;

            // The loop always runs five times, but moveToNext returns false once rows run out, so
            // a shorter cursor just adds fewer items, kept in cursor order.
            for (int i = 0; i < NUMBER_OF_CONTENT_ITEMS; i++) {
                if (newsCursor.moveToNext()) guideNewsAdapterItems.add(new GuideNewsItem.AdapterItem(new News(newsCursor)));
            }

        } finally {
            newsCursor.close();
        }
        // An empty result gives null, so the caller can leave out the section. The title comes
        // from a string resource via GlobalState.
        return !guideNewsAdapterItems.isEmpty() ? new GuideNewsItem(GlobalState.getString(R.string.content_fragment_news_tab_title), guideNewsAdapterItems, hasMoreItems) : null;
    }

    /**
     * Creates a GuideEventsItem or null if the guide config has no Events shortcut or there are no events
     */
    @Nullable
    public static GuideEventsItem createGuideEventsItem(Guide.Config config, FilterDataBundle fdb, TeldelioRepository repository) {
        // createEventsItem can still return null when the search finds no events.
        if (GuideConfigUtils.hasEventsShortcut(config)) {
            return createEventsItem(fdb, repository);
        } else {
            return null;
        }
    }

    @Nullable
    public static GuideEventsItem createEventsItem(FilterDataBundle fdb, TeldelioRepository repository) {
        List<Item> guideEventAdapterItems = new ArrayList<>();
        boolean hasMoreItems = false;
        Cursor eventsCursor = null;
        try {
            // Same pattern as createNewsItem: query with the whole bundle, count all rows, copy at
            // most five.
            eventsCursor = repository.getLocalTeldelioDataSource().searchEvents(fdb);
            hasMoreItems = eventsCursor.getCount() > NUMBER_OF_CONTENT_ITEMS;

            for (int i = 0; i < NUMBER_OF_CONTENT_ITEMS; i++) {
                if (eventsCursor.moveToNext()) guideEventAdapterItems.add(new GuideEventsItem.AdapterItem(new Event(eventsCursor)));
            }
        } finally {
            eventsCursor.close();
        }
        // No events gives null rather than an empty section.
        return !guideEventAdapterItems.isEmpty() ? new GuideEventsItem(GlobalState.getString(R.string.content_fragment_events_tab_title), guideEventAdapterItems, hasMoreItems) : null;
    }

    /**
     * Creates list of {@link CategoryItem}s, empty if no guide was set and no categories exist for the current location
     * Or if a guide was set and no categories exist in the guides discovery page
     */
    @NonNull
    public static List<CategoryItem> createGuideCategoryItems(FilterDataBundle fdb, TeldelioRepository repository) {
        // The singleton is filled from this bundle only when it is not yet set, and later bundles
        // reuse its state. Both getResolvedTags and match below read from it, so this must come
        // first.
        if (!CategoryRepository.getInstance().isSet()) {
            CategoryRepository.withFdb(fdb).set();
        }

        List<CategoryItem> categoryItems = new ArrayList<>();
        int guideId = fdb.getGuideId();
        // A guide id of -1 means no guide is selected. A real id whose guide is not found also
        // falls back to the default sections below.
        boolean isNoGuideSet = guideId == -1;
        Guide guide = null;

        if (!isNoGuideSet) {
            guide = repository.getLocalTeldelioDataSource().getGuide(guideId);
        }

        // Default sections for the fixed nature-reserve and hiking tags, nature first. Each is
        // added only if its tag resolves to a category and createCategoryItem finds sites. The
        // title formats the lowercased category label into a string resource.
        if (isNoGuideSet || guide == null) {
            // create two standard category items with the title 'Nearest [key]'. hard coded for nature and hiking
            Map<String, CategoriesResponse.Category> categoryMap = CategoryRepository.getInstance().getResolvedTags();
            if (categoryMap != null) {
                CategoriesResponse.Category natureCategory = categoryMap.get("act_nature-reserve");
                if (natureCategory != null) {
                    ListUtils.addIfNotNull(categoryItems,
                            createCategoryItem(fdb, repository, ListUtils.asArrayList(natureCategory), GlobalState.getString(R.string.category_item_nearest, natureCategory.getLabel().toLowerCase()))
                    );
                }

                CategoriesResponse.Category hikingCategory = categoryMap.get("act_hiking");
                if (hikingCategory != null) {
                    ListUtils.addIfNotNull(categoryItems,
                            createCategoryItem(fdb, repository, ListUtils.asArrayList(hikingCategory), GlobalState.getString(R.string.category_item_nearest, hikingCategory.getLabel().toLowerCase()))
                    );
                }
            }
        } else {
            // get all category shortcut links from the discovery page
            for (Guide.Config.Views.Discovery.ShortcutLink shortcutLink : guide.getConfig().getViews().getDiscovery().getShortcutLinks()) {
                // Only shortcut links whose view key is "list" become sections. Their category
                // parameter is a comma-separated tag list, so "a,b" gives two lookups; split does
                // not trim, so a space after a comma stays in the tag.
                if (shortcutLink.getView().getKey().equals("list")) {
                    String[] tags = shortcutLink.getView().getParams().getCategory().split(",");
                    List<CategoriesResponse.Category> categories = new ArrayList<>();

                    for (String tag : tags) {
                        // Tags that match no category are dropped silently.
                        CategoriesResponse.Category category = CategoryRepository.getInstance().match(tag);
                        if (category != null) categories.add(category);
                    }

                    // A link with no matching tags is skipped, and one whose sites search comes
                    // back empty is dropped by addIfNotNull. Sections keep the order of the
                    // shortcut links, each titled with the link's label.
                    if (!categories.isEmpty())
                        ListUtils.addIfNotNull(categoryItems,
                                createCategoryItem(fdb, repository, categories, shortcutLink.getLabel())
                        );
                }
            }
        }

        // The list is never null: it is empty when no section had content.
        return categoryItems;
    }

    /**
     * Creates a NearbyGuideItem
     */
    public static NearbyGuideItem createNearbyGuideItem(FilterDataBundle fdb, TeldelioRepository repository) {
        // When the bundle is for a guide, that guide is excluded so the section does not list
        // itself.
        List<Integer> blackListedIds = new ArrayList<>();
        if (fdb.isGuide()) blackListedIds.add(fdb.getGuideId());
        List<Item> guideNearbyAdapterItems = new ArrayList<>();
        Cursor guideCursor = repository.getLocalTeldelioDataSource().searchGuides(fdb.getLatLng(), 100, blackListedIds);
        int index = 0;
        // moveToNext runs before the index test, so after five guides the cursor moves one more
        // row before the loop stops. Unlike the other methods, this always returns an item, even
        // with no guides.
        while (guideCursor.moveToNext() && index < NUMBER_OF_GUIDE_ITEMS) {
            guideNearbyAdapterItems.add(new GuideSmallItem(new Guide(guideCursor)));
            index++;
        }
        guideCursor.close();

        return new NearbyGuideItem(guideNearbyAdapterItems);
    }

    /**
     * Creates a NearbyTripsItem
     */
    @Nullable
    public static NearbyTripsItem createNearbyTripsItem(int radius, FilterDataBundle fdb, TeldelioRepository repository) {
        // The radius comes from the caller and is passed straight to searchTrips together with the
        // bundle's location.
        List<NkTrip> items = new ArrayList<>();
        boolean hasMoreItems = false;
        Cursor cursor = null;
        try {
            cursor = repository.getLocalTeldelioDataSource().searchTrips(fdb.getLatLng(), radius);
            // The count is compared against Integer.MAX_VALUE here.
            hasMoreItems = cursor.getCount() > NUMBER_OF_TRIP_ITEMS;

            int index = 0;
            while (index < NUMBER_OF_TRIP_ITEMS && cursor.moveToNext()) {
                NkTrip item = new NkTrip(cursor);
                items.add(item);
                index++;
            }
        } finally {
            // The null check lets the finally block run even when searchTrips failed before
            // assigning the cursor.
            if (cursor != null) cursor.close();
        }

        // No trips gives null.
        return !items.isEmpty() ? new NearbyTripsItem(items, hasMoreItems) : null;
    }

    /**
     * Creates a NearbyTripsAndListsItem
     */
    @Nullable
    public static NearbyTripsAndListsItem createNearbyTripsAndListsItem(int radius, FilterDataBundle fdb, TeldelioRepository repository) {
        List<NkList> lists = new ArrayList<>();
        List<NkTrip> trips = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Lists are read first. The same cursor variable is then reused for trips, and each
            // query closes its own cursor in its own finally block before the next one opens.
            cursor = repository.getLocalTeldelioDataSource().searchLists(fdb.getLatLng(), radius, true);

            int index = 0;
            while (index < NUMBER_OF_LIST_ITEMS && cursor.moveToNext()) {
                NkList list = new NkList(cursor);
                lists.add(list);
                index++;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        try {
            // Trips use the same location and radius as the lists.
            cursor = repository.getLocalTeldelioDataSource().searchTrips(fdb.getLatLng(), radius);

            int index = 0;
            while (index < NUMBER_OF_TRIP_ITEMS && cursor.moveToNext()) {
                NkTrip item = new NkTrip(cursor);
                trips.add(item);
                index++;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        // One non-empty kind is enough: 0 lists and 3 trips give an item holding an empty list and
        // three trips.
        return !lists.isEmpty() || !trips.isEmpty() ? new NearbyTripsAndListsItem(lists, trips) : null;
    }

    /**
     * Creates a ArticlesItem
     */
    @Nullable
    public static ArticlesItem createArticlesItem(FilterDataBundle fdb, TeldelioRepository repository) {
        List<Item> articleAdapterItems = new ArrayList<>();
        boolean hasMoreItems = false;
        Cursor articlesCursor = null;
        try {

            // Same pattern as createNewsItem, applied to articles.
            articlesCursor = repository.getLocalTeldelioDataSource().searchArticles(fdb);
            hasMoreItems = articlesCursor.getCount() > NUMBER_OF_CONTENT_ITEMS;

            for (int i = 0; i < NUMBER_OF_CONTENT_ITEMS; i++) {
                if (articlesCursor.moveToNext())
                    articleAdapterItems.add(new ArticlesItem.AdapterItem(new Article(articlesCursor)));
            }

        } finally {
            articlesCursor.close();
        }
        // No articles gives null.
        return !articleAdapterItems.isEmpty() ? new ArticlesItem(GlobalState.getString(R.string.content_fragment_articles_tab_title), articleAdapterItems, hasMoreItems) : null;
    }

    /**
     * Creates a PagesItem
     */
    @Nullable
    public static PagesItem createPagesItem(FilterDataBundle fdb, TeldelioRepository repository) {
        List<Item> pageAdapterItems = new ArrayList<>();
        boolean hasMoreItems = false;
        Cursor pagesCursor = null;
        try {
            // Pages are searched with the whole bundle, and the row count decides hasMore before
            // the loop.
            pagesCursor = repository.getLocalTeldelioDataSource().searchPages(fdb);
            hasMoreItems = pagesCursor.getCount() > NUMBER_OF_CONTENT_ITEMS;

            for (int i = 0; i < NUMBER_OF_CONTENT_ITEMS; i++) {
                if (pagesCursor.moveToNext())
                    pageAdapterItems.add(new PagesItem.AdapterItem(new Page(pagesCursor)));
            }
        } finally {
            pagesCursor.close();
        }
        // No pages gives null.
        return !pageAdapterItems.isEmpty() ? new PagesItem(GlobalState.getString(R.string.content_fragment_pages_tab_title), pageAdapterItems, hasMoreItems) : null;
    }

    /**
     * Creates a ToursItem
     */
    @Nullable
    public static ToursItem createToursItem(@NonNull FilterDataBundle fdb, TeldelioRepository repository) {
        List<Item> tourAdapterItems = new ArrayList<>();
        boolean hasMoreItems = false;
        Cursor toursCursor = null;
        try {
            // Tours are searched with the whole bundle, and the row count decides hasMore before
            // the loop.
            toursCursor = repository.getLocalTeldelioDataSource().searchTours(fdb);
            hasMoreItems = toursCursor.getCount() > NUMBER_OF_CONTENT_ITEMS;

            for (int i = 0; i < NUMBER_OF_CONTENT_ITEMS; i++) {
                if (toursCursor.moveToNext())
                    tourAdapterItems.add(new ToursItem.AdapterItem(new Tour(toursCursor)));
            }
        } finally {
            toursCursor.close();
        }
        // No tours gives null.
        return !tourAdapterItems.isEmpty() ? new ToursItem(GlobalState.getString(R.string.content_fragment_tours_tab_title), tourAdapterItems, hasMoreItems) : null;
    }

    /**
     * Runs the site search for a set of categories and wraps the first hits in a titled
     * CategoryItem. The tags collected here replace any filters the user had, so the section
     * matches only these categories.
     */
    private static CategoryItem createCategoryItem(FilterDataBundle fdb, TeldelioRepository repository, List<CategoriesResponse.Category> categories, String title) {
        List<String> tags = new ArrayList<>();
        for (CategoriesResponse.Category category : categories) tags.add(category.getTag());

        // create a clone of the fdb that has no searchText and no predefined dynamicFilters
        FilterDataBundle.Builder fdbBuilder = new FilterDataBundle.Builder(fdb)
                .clearSearchText()
                .clearActiveDynamicFilters()
                .setActiveDynamicFilters(tags);
        // The built bundle drives the query. The builder is built again below so the CategoryItem
        // gets a bundle with the same settings for later use.
        Tuple categoryItems = createDiscoverSiteItems(fdbBuilder.build(), repository);
        // Null here lets callers drop empty sections through addIfNotNull.
        if (categoryItems.result.isEmpty()) return null;

        return new CategoryItem(title, fdbBuilder.build(), categoryItems.result, categoryItems.hasMore);
    }

    /**
     * Loads up to five full sites for the bundle and reports whether more matched. Each cursor row
     * only supplies an _id, which is then looked up with getExtendedSite, so every copied row
     * costs one extra lookup.
     */
    private static Tuple createDiscoverSiteItems(FilterDataBundle fdb, TeldelioRepository repository) {
        List<Item> result = new ArrayList<>();
        Cursor cursor = repository.getLocalTeldelioDataSource().searchSites(fdb, false);
        // The count is taken before the loop: 7 rows give 5 items and hasMore true.
        int count = cursor.getCount();
        int index = 0;
        try {
            while (cursor.moveToNext() && index < NUMBER_OF_CATEGORY_ITEMS) {
                ExtendedSite site = repository.getLocalTeldelioDataSource().getExtendedSite(cursor.getInt(cursor.getColumnIndex("_id")));
                result.add(new DiscoverSiteItem(site));
                index++;
            }
        } finally {
            // Closing in finally releases the cursor even if a site lookup throws.
            cursor.close();
        }
        return new Tuple(result, count > NUMBER_OF_CATEGORY_ITEMS);
    }

    /**
     * Pairs the site items with the more-rows flag so createDiscoverSiteItems can return both at
     * once.
     */
    private static class Tuple {
        private final List<Item> result;
        private final boolean hasMore;

        public Tuple(List<Item> result, boolean hasMore) {
            this.result = result;
            this.hasMore = hasMore;
        }
    }
}
