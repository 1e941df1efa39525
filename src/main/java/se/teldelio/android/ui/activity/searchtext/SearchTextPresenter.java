/*
 * Builds the search screen's auto-complete list and turns the user's choice into a result for the
 * view. The constructors copy the incoming bundle into a working bundle without site ids,
 * location, dynamic filters or dynamic aliases. start and onSearchTextChanged rebuild the shared
 * items list from that working bundle: category and site matches when there is text, otherwise
 * suggestions plus recent picks read from Realm. Each section is a header followed by one list
 * item, and each item's offset continues where the previous one ended. Selections and searches are
 * stored in Realm with a millisecond timestamp id, applied to the original bundle, and then handed
 * back to the view.
 */
package se.teldelio.android.ui.activity.searchtext;

import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.data.autocomplete.CategoryAutoCompletable;
import se.teldelio.android.data.autocomplete.SiteAutoCompletable;
import se.teldelio.android.data.autocomplete.TextAutoCompletable;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.realm.CategoryRealmAutoComplete;
import se.teldelio.android.data.realm.SiteRealmAutoComplete;
import se.teldelio.android.data.realm.TextRealmAutoComplete;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.CollectionItem;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.util.Alfred;

public class SearchTextPresenter implements SearchTextContract.Presenter, SearchTextContract.Presenter2 {

    private static final String TAG = "SearchTextPresenter";

    /**
     * Category keys offered when the search text is empty; each one is resolved through
     * CategoryRepository.match, and a key with no matching category is silently skipped.
     */
    private static final List<String> SUGGESTIONS = Arrays.asList("hiking", "national-park", "hostel", "resting-cabin", "shelter", "camping", "bridge", "toilet");

    /**
     * Repository used to check that sites and guides exist locally and to search sites.
     */
    private final TeldelioRepository nkr;
    private final SearchTextContract.SearchTextView view;

    /**
     * Original {@link FilterDataBundle} handed to this presenter.
     * Changes made to it are passed back to the view when a result is delivered.
     */
    private FilterDataBundle originalFdb;

    /**
     * Working {@link FilterDataBundle} is a copy of the {@link #originalFdb} with some
     * key-elements emptied (namely site ids, latLng, dynamic filters and dynamic
     * aliases). This {@link FilterDataBundle} is the one used for communicating the filters
     * internally in {@link SearchTextPresenter}.
     */
    private FilterDataBundle workingFdb;

    /**
     * A list with all the current {@link CollectionItem}s shown in the view.
     */
    private List<CollectionItem> items = new ArrayList<>();

    /**
     * Makes sure the categories are loaded before the working bundle is created.
     */
    public SearchTextPresenter(FilterDataBundle fdb, TeldelioRepository nkr, SearchTextContract.View2 view) {
        this.originalFdb = fdb;

        if (!CategoryRepository.getInstance().isSet()) {
            CategoryRepository.withFdb(fdb).set();
        }
        this.workingFdb = new FilterDataBundle.Builder(fdb)
                .clearActiveDynamicFilters()
                .clearActiveDynamicAliases()
                .clearSiteIds()
                .clearLatLng()
                .build();

        this.nkr = nkr;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Unlike the View2 constructor, this one does not set up CategoryRepository, so the build
     * methods use whatever category state it already holds.
     */
    public SearchTextPresenter(FilterDataBundle fdb, TeldelioRepository nkr, SearchTextContract.View view) {
        this.originalFdb = fdb;
        this.workingFdb = new FilterDataBundle.Builder(fdb)
                .clearActiveDynamicFilters()
                .clearActiveDynamicAliases()
                .clearSiteIds()
                .clearLatLng()
                .build();
        this.nkr = nkr;
        this.view = view;
        // The presenter is registered last, so the view can only reach it after both bundles, nkr
        // and view have been assigned.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Builds from the working bundle, so the first list ignores the original's site ids,
        // location and dynamic filters.
        buildAutoComplete(workingFdb);
    }

    /**
     * Builds the complete auto complete list and passes it to the view.
     */
    private void buildAutoComplete(FilterDataBundle workingFdb) {
        // Each SiteCursorItem holds an open Cursor from the previous build; closing them here
        // before clearing stops cursors from piling up on every keystroke.
        for (CollectionItem item : items) {
            if (item instanceof SiteCursorItem)
                ((SiteCursorItem) item).dispose();
        }
        items.clear();

        // A null or empty text takes the suggestions branch, so the category builders below only
        // ever see non-empty text from this method.
        String text = workingFdb.getSearchText();
        if (text != null && !text.isEmpty()) {
            // If the search text isn't null or empty
            // build auto complete suggestions based on search text
            buildActivitiesAutoComplete(text);
            // Section order matters: each section's offset is computed from the last item already
            // added, so activities come first, then accessibility, facilities and finally sites.
            buildAccessibilityAutoComplete(text);
            buildFacilitiesAutoComplete(text);

            // Sites go last; their cursor item gets the running offset left by the three category
            // sections.
            buildSitesAutoComplete(items, workingFdb);
        } else {

            // If the search text is empty, build auto complete suggestions based on previous
            // choices and general suggested filters
            if (workingFdb.isGuide())
                buildGuideSuggestionsAutoComplete();
            else
                buildSuggestionsAutoComplete();
            // Recent picks are appended after the suggestion section, so they appear below it.
            buildLatestAutoComplete();
        }

        // send the list of items we now have (items that will compose the entirety of
        // contents of the view) to the view for showing these
        view.showAutoCompleteItems(items);
    }

    /**
     * A section is added only when it has entries, so no lone header is shown. Its header starts
     * at the end of the last item (offset plus size), and the list starts right after the header.
     * For example, if the last item starts at 3 and holds 5 rows, the header is placed at 8.
     */
    private void addToItems(List<AutoCompletable> completables, HeaderItem.Type type) {
        if (!completables.isEmpty()) {
            int prevLength = 0;
            if (!items.isEmpty()) {
                CollectionItem lastItem = items.get(items.size() - 1);
                prevLength = lastItem.getOffset() + lastItem.getSize();
            }
            HeaderItem headerItem = new HeaderItem(prevLength, type);
            items.add(headerItem);
            items.add(new ListItem(headerItem.getOffset() + headerItem.getSize(), completables));
        }
    }

    /**
     * Collects at most five recent entries from each of three Realm tables (texts, categories,
     * sites). Each table is deduplicated and read newest first by id. The entries are then merged
     * and sorted by id, and only the five newest are kept. For example, 5 texts, 2 categories and
     * 3 sites give 10 candidates, and the five with the largest ids win.
     */
    private void buildLatestAutoComplete() {
        List<AutoCompletable> list = new ArrayList<>();

        Realm realm  = Realm.getDefaultInstance();

        //filter text
        RealmResults<TextRealmAutoComplete> textAutoComplete = realm.where(TextRealmAutoComplete.class).distinct("label").sort("id", Sort.DESCENDING);
        // The i < 5 bound caps each source at five rows, and entries whose buildAutoCompletable
        // returns null are dropped.
        for (int i =  0; i < textAutoComplete.size() && i < 5; i++) {
            AutoCompletable autoCompletable = textAutoComplete.get(i).buildAutoCompletable();
            if (autoCompletable != null) list.add(autoCompletable);
        }

        //filter categories
        RealmResults<CategoryRealmAutoComplete> rrCategoryRealmAutoComplete = realm.where(CategoryRealmAutoComplete.class).distinct("typeEnumDescription", "categoryTypeEnumDescription").sort("id", Sort.DESCENDING);
        for (int i =  0; i < rrCategoryRealmAutoComplete.size() && i < 5; i++) {
            AutoCompletable autoCompletable = rrCategoryRealmAutoComplete.get(i).buildAutoCompletable();
            if (autoCompletable != null)  list.add(autoCompletable);
        }

        //sites
        RealmResults<SiteRealmAutoComplete>  sites = realm.where(SiteRealmAutoComplete.class).distinct("siteId").sort("id", Sort.DESCENDING);
        LocalTeldelioDataSource localTeldelioDataSource = nkr.getLocalTeldelioDataSource();
        // Sites that no longer exist locally are skipped but still use up one of the five
        // iterations, so fewer than five sites may be taken.
        for (int i =  0; i < sites.size() && i < 5; i++) {
            SiteRealmAutoComplete siteRealmAutoComplete = sites.get(i);
            if (localTeldelioDataSource.siteExists(siteRealmAutoComplete.getSiteId()))
                list.add(siteRealmAutoComplete.buildAutoCompletable());
        }

        //sort latest using id
        Collections.sort(list, new Comparator<AutoCompletable>() {
            @Override
            public int compare(AutoCompletable autoCompletable, AutoCompletable t1) {
                // Larger id comes first; ids are System.currentTimeMillis values set in save, so
                // this orders the entries newest first.
                if (autoCompletable.getId() > t1.getId())
                    return -1;
                else if (autoCompletable.getId() == t1.getId())
                    return 0;
                return 1;
            }
        });

        //latest from sorted
        List<AutoCompletable> latest = new ArrayList<>();
        for (int i = 0; i < list.size() && i < 5; i++) {
            latest.add(list.get(i));
        }

        addToItems(latest, HeaderItem.Type.LATEST);
    }

    /**
     * When alfred.isSame(originalFdb) is true, categories for which alfred.getCount returns 0 are
     * left out; otherwise every matched suggestion is shown.
     */
    private void buildSuggestionsAutoComplete() {
        List<AutoCompletable> list = new ArrayList<>();
        CategoryRepository categoryRepository = CategoryRepository.getInstance();

        Alfred alfred = Alfred.getInstance();
        boolean isFresh = alfred.isSame(originalFdb);

        for (String suggestion : SUGGESTIONS) {
            CategoriesResponse.Category category = categoryRepository.match(suggestion);
            if (category != null) {
                if (isFresh && alfred.getCount(category) == 0)
                    continue;
                list.add(new CategoryAutoCompletable(getType(category), category,
                        category.getLabel()));
            }
        }

        addToItems(list, HeaderItem.Type.SUGGESTIONS);
    }

    /**
     * Maps a category's type code to the matching filter type. Any other code throws
     * IllegalStateException, which propagates out of both suggestion builders.
     */
    private AutoCompletable.Type getType(CategoriesResponse.Category category) {
        switch (category.getType()) {
            case "act":
                return AutoCompletable.Type.FILTER_ACTIVITY;
            case "acc":
                return AutoCompletable.Type.FILTER_ACCESSIBILITY;
            case "fac":
                return AutoCompletable.Type.FILTER_FACILITY;
            default:
                throw new IllegalStateException("unknown type");
        }
    }

    /**
     * Produces suggestions only when the original bundle is a guide that exists locally, and
     * otherwise adds no section. Guide id 78 uses the default SUGGESTIONS list; other guides use
     * their config's list, and a null config list is treated as empty. Filtering then follows the
     * same isSame/getCount rule as buildSuggestionsAutoComplete.
     */
    private void buildGuideSuggestionsAutoComplete() {
        List<AutoCompletable> list = new ArrayList<>();
        if (originalFdb.isGuide()){
            if (nkr.getLocalTeldelioDataSource()
                    .guideExists(originalFdb.getGuideId())) {
                List<String> suggestions;
                if (originalFdb.getGuideId() == 78) {
                    suggestions = SUGGESTIONS;
                }
                else {
                    List<String> next = nkr.getLocalTeldelioDataSource()
                            .getGuide(originalFdb.getGuideId()).getConfig().getSuggestions();
                    if (next == null)
                        suggestions = new ArrayList<>();
                    else
                        suggestions = next;
                }

                CategoryRepository categoryRepository = CategoryRepository.getInstance();

                Alfred alfred = Alfred.getInstance();
                boolean isFresh = alfred.isSame(originalFdb);

                for (String suggestion : suggestions) {
                    CategoriesResponse.Category category = categoryRepository.match(suggestion);
                    if (category != null) {
                        if (isFresh && alfred.getCount(category) == 0)
                            continue;
                        list.add(new CategoryAutoCompletable(getType(category), category,
                                category.getLabel()));
                    }
                }
            }
        }

        addToItems(list, HeaderItem.Type.SUGGESTIONS);
    }

    /**
     * Keeps activity categories whose label contains the text, ignoring case; for example, text
     * "Camp" matches the label "Camping". The matches are then sorted with String.compareTo, which
     * is case-sensitive, so uppercase labels sort before lowercase ones.
     */
    private void buildActivitiesAutoComplete(final String text) {
        List<AutoCompletable> list = new ArrayList<>();
        List<CategoriesResponse.Category> categories  = CategoryRepository.getInstance()
                .get("act", true);
        if (text.isEmpty()) {
            if (categories != null) {
                for (CategoriesResponse.Category category : categories) {
                    list.add(new CategoryAutoCompletable(
                            AutoCompletable.Type.FILTER_ACTIVITY,
                            category,
                            null));
                }
            }
        } else {
            if (categories != null) {
                for (CategoriesResponse.Category category : categories) {
                    if (category.getLabel().toLowerCase().contains(text.toLowerCase()))
                        list.add(new CategoryAutoCompletable(
                                AutoCompletable.Type.FILTER_ACTIVITY,
                                category,
                                null));
                }
            }
        }
        Collections.sort(list, new Comparator<AutoCompletable>() {
            @Override
            public int compare(AutoCompletable autoCompletable, AutoCompletable t1) {
                return autoCompletable.getLabel().compareTo(t1.getLabel());
            }
        });
        addToItems(list, HeaderItem.Type.ACTIVITIES);
    }

    /**
     * Same matching and label sort as the activities section, applied to "acc" categories.
     */
    private void buildAccessibilityAutoComplete(final String text) {
        List<AutoCompletable> list = new ArrayList<>();

        if (text.isEmpty()) {
            List<CategoriesResponse.Category> categories  = CategoryRepository.getInstance()
                    .get("acc", true);
            if (categories != null) {
                for (CategoriesResponse.Category category : categories) {
                    list.add(new CategoryAutoCompletable(
                            AutoCompletable.Type.FILTER_ACCESSIBILITY,
                            category,
                            null));
                }
            }
        } else {
            List<CategoriesResponse.Category> categories = CategoryRepository.getInstance()
                    .get("acc", true);
            if (categories != null) {
                for (CategoriesResponse.Category category : categories) {
                    if (category.getLabel().toLowerCase().contains(text.toLowerCase())) {
                        list.add(new CategoryAutoCompletable(
                                AutoCompletable.Type.FILTER_ACCESSIBILITY,
                                category,
                                null));
                    }
                }
            }
        }
        Collections.sort(list, new Comparator<AutoCompletable>() {
            @Override
            public int compare(AutoCompletable autoCompletable, AutoCompletable t1) {
                return autoCompletable.getLabel().compareTo(t1.getLabel());
            }
        });
        addToItems(list, HeaderItem.Type.ACCESSIBILITY);
    }

    /**
     * Same matching and label sort as the activities section, applied to "fac" categories.
     */
    private void buildFacilitiesAutoComplete(final String text) {
        List<AutoCompletable> list = new ArrayList<>();

        if (text.isEmpty()) {
            List<CategoriesResponse.Category> categories  = CategoryRepository.getInstance()
                    .get("fac", true);
            if (categories != null) {
                for (CategoriesResponse.Category category : categories) {
                    list.add(new CategoryAutoCompletable(
                            AutoCompletable.Type.FILTER_FACILITY,
                            category,
                            null));
                }
            }
        } else {
            List<CategoriesResponse.Category> categories = CategoryRepository.getInstance()
                    .get("fac", true);
            if (categories != null) {
                for (CategoriesResponse.Category category : categories) {
                    if (category.getLabel().toLowerCase().contains(text.toLowerCase())) {
                        list.add(new CategoryAutoCompletable(
                                AutoCompletable.Type.FILTER_FACILITY,
                                category,
                                null));
                    }
                }
            }
        }
        Collections.sort(list, new Comparator<AutoCompletable>() {
            @Override
            public int compare(AutoCompletable autoCompletable, AutoCompletable t1) {
                return autoCompletable.getLabel().compareTo(t1.getLabel());
            }
        });
        addToItems(list, HeaderItem.Type.FACILITIES);
    }

    /**
     * The SiteCursorItem takes ownership of a non-empty cursor, and the next buildAutoComplete
     * closes it through dispose. An empty cursor is closed at once because nothing else will hold
     * it. The offset is computed the same way as in addToItems.
     */
    private void buildSitesAutoComplete(List<CollectionItem> items, FilterDataBundle workingFdb) {
        LocalTeldelioDataSource localTeldelioDataSource = nkr.getLocalTeldelioDataSource();
        Cursor cursor = localTeldelioDataSource.searchSites(workingFdb, false);

        if (cursor.getCount() > 0) {
            int prevLength = 0;
            if (!items.isEmpty()) {
                CollectionItem lastItem = items.get(items.size() - 1);
                prevLength = lastItem.getOffset() + lastItem.getSize();
            }

            HeaderItem headerItem = new HeaderItem(prevLength, HeaderItem.Type.SITES);
            items.add(headerItem);
            items.add(new SiteCursorItem(headerItem.getOffset() + headerItem.getSize(), cursor,
                    AutoCompletable.Type.SITE));
        } else {
            cursor.close();
        }
    }

    @Override
    public void onSearchTextChanged(String s) {
        // Only the search text changes; the working bundle keeps its cleared fields, and the whole
        // list is rebuilt on every change.
        workingFdb = new FilterDataBundle.Builder(workingFdb)
                .setSearchText(s)
                .build();
        buildAutoComplete(workingFdb);
    }

    @Override
    public void onActionSearch(String s) {
        // The text is stored first, so it appears among the recent picks next time. The resolved
        // aliases are added to the original bundle in place, and a copy carrying the search text
        // is returned.
        save(s);
        injectDynamicAliasesToFdb(originalFdb, s);
        view.resultBack(
                new FilterDataBundle.Builder(originalFdb).setSearchText(s).build());
    }

    /**
     * Looks up the lowercased text in the resolved-alias map, so "Hostel" and "hostel" hit the
     * same key. Each alias is added to the bundle's own active alias list only if it is not
     * already present, which prevents duplicates. Unknown text leaves the bundle unchanged.
     */
    private void injectDynamicAliasesToFdb(FilterDataBundle filterDataBundle, String s) {
        List<String> resolvedAliases = CategoryRepository.getInstance().getResolvedAliases()
                .get(s.toLowerCase());
        if (resolvedAliases != null) {
            for (String resolvedAlias : resolvedAliases) {
                if (!filterDataBundle.getActiveDynamicAliases().contains(resolvedAlias))
                    filterDataBundle.getActiveDynamicAliases().add(resolvedAlias);

            }
        }
    }

    @Override
    public void onCancel() {
        view.resultBackCancel();
    }

    @Override
    public void onAutoCompletableSelected(AutoCompletable autoCompletable) {
        // SITE either returns the site id with the working guide id (View2 views) or opens the
        // site directly. Category types replace all dynamic filters and aliases with the single
        // chosen tag. TEXT behaves like onActionSearch.
        Log.d(TAG, "onAutoCompletableSelected " + autoCompletable.toString());
        switch (autoCompletable.getType()) {
            case SITE:
                SiteAutoCompletable siteAutoCompletable = (SiteAutoCompletable) autoCompletable;
                save(siteAutoCompletable);

                if (view instanceof SearchTextContract.View2) {
                    ((SearchTextContract.View2) view).resultBack(siteAutoCompletable.getSiteId(), workingFdb.getGuideId());
                } else {
                    view.gotoSiteActivity(siteAutoCompletable.getSiteId());
                }
                break;
            case FILTER_ACTIVITY:
            case FILTER_ACCESSIBILITY:
            case FILTER_FACILITY:
                CategoryAutoCompletable categoryAutoCompletable =
                        (CategoryAutoCompletable) autoCompletable;
                save(categoryAutoCompletable);

                // Clearing before addFilter means the chosen category's tag is the one dynamic
                // filter added; earlier filters and aliases on the original bundle are discarded.
                originalFdb = new FilterDataBundle.Builder(originalFdb)
                    .clearActiveDynamicFilters()
                    .clearActiveDynamicAliases().build();
                addFilter(categoryAutoCompletable.getCategory());

                view.resultBack(new FilterDataBundle
                        .Builder(originalFdb)
                        .build());
                break;
            case TEXT:
                TextAutoCompletable textAutoCompletable = (TextAutoCompletable) autoCompletable;
                save(textAutoCompletable.getText());
                injectDynamicAliasesToFdb(originalFdb, textAutoCompletable.getText());
                view.resultBack(
                        new FilterDataBundle.Builder(originalFdb)
                                .setSearchText(((TextAutoCompletable) autoCompletable).getText())
                        .build());
                break;
        }
    }

    /**
     * Mutates the original bundle's filter list in place and skips a tag that is already present.
     */
    private void addFilter(CategoriesResponse.Category category) {
        if (!originalFdb.getActiveDynamicFilters().contains(category.getTag()))
            originalFdb.getActiveDynamicFilters().add(category.getTag());
    }

    /**
     * Empty text is not stored, and a null s throws NullPointerException at isEmpty. The
     * millisecond id is the value buildLatestAutoComplete sorts on for recency.
     */
    private void save(final String s) {
        if (s.isEmpty())
            return;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                TextRealmAutoComplete textRealmAutoComplete =
                        realm.createObject(TextRealmAutoComplete.class);
                textRealmAutoComplete.setId(System.currentTimeMillis());
                textRealmAutoComplete.setLabel(s);
                textRealmAutoComplete.setText(s);
            }
        });
    }

    /**
     * Each pick creates a new row rather than updating an earlier one; repeats are only collapsed
     * when read back through the distinct query in buildLatestAutoComplete.
     */
    private void save(final CategoryAutoCompletable categoryAutoCompletable) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                CategoryRealmAutoComplete ac =
                        realm.createObject(CategoryRealmAutoComplete.class);
                ac.setId(System.currentTimeMillis());
                ac.setLabel(categoryAutoCompletable.getLabel());
                ac.setAutoCompletableTypeEnumDescription(categoryAutoCompletable.getType());
                ac.setCategoryTypeEnumDescription(categoryAutoCompletable.getCategory().getKey());
            }
        });
    }

    /**
     * Repeated picks of the same site add new rows; the distinct("siteId") query keeps one per
     * site when reading them back.
     */
    private void save(final SiteAutoCompletable siteAutoCompletable) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                SiteRealmAutoComplete sac =
                        realm.createObject(SiteRealmAutoComplete.class);
                sac.setId(System.currentTimeMillis());
                sac.setLabel(siteAutoCompletable.getLabel());
                sac.setSiteId(siteAutoCompletable.getSiteId());
            }
        });
    }
}
