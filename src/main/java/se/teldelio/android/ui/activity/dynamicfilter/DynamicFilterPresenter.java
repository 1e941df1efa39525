/*
 * Runs the filter screen. It keeps the filter bundle, edits its active dynamic filters and
 * wheelchair flag as the user taps, and after each change counts matching sites in the local data
 * source to update the view. start asks Alfred for per-tag counts and, in the callback, builds the
 * row list: "act" categories two per row, a facility header and "fac" categories two per row, an
 * accessibility header and "acc" categories one per row, and finally a checkbox row if any
 * wheelchair-tested sites are counted. The rows hold the same mutable selection objects the
 * holders toggle, so clearing resets them here and hands the list back to the view.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import android.database.Cursor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.category.v2.ICategoryRepository;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.filter.HeaderFilterItem;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.Alfred;

public class DynamicFilterPresenter implements DynamicFilterContract.Presenter {

    private final FilterDataBundle fdb;
    private final ICategoryRepository cr;
    private final TeldelioRepository nkr;
    private final DynamicFilterContract.View view;

    /**
     * Null until Alfred's callback builds it. Rows keep references to the Item objects inside, so
     * selection changes made by taps show up here too.
     */
    private List<Item> items;

    public DynamicFilterPresenter(@NonNull FilterDataBundle fdb,
                                  @NonNull ICategoryRepository cr,
                                  @NonNull TeldelioRepository nkr,
                                  @NonNull DynamicFilterContract.View view) {
        this.fdb = fdb;
        this.cr = cr;
        this.nkr = nkr;
        this.view = view;

        // When the passed repository reports it is not set, the static CategoryRepository is
        // configured from the bundle before cr.get is used in start.
        if (!cr.isSet()) {
            CategoryRepository.withFdb(fdb).set();
        }

        // Must come last, because setPresenter starts this presenter at once and start reads every
        // field assigned above.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Shows a count right away, before the per-tag counts arrive.
        searchSites();
        final Alfred alfred = Alfred.getInstance();
        alfred.doWork(fdb, new Alfred.Listener() {
            @Override
            public void onWorkDone() {

                final Map<String, Integer> countMap = alfred.getCountMap();
                // This is a copy taken when the callback runs. Later taps change the bundle's
                // list, not this snapshot, which only seeds the initial selected flags.
                final List<String> activeDynamicFilters = new ArrayList<>(fdb.getActiveDynamicFilters());

                items = new ArrayList<>();
                List<CategoriesResponse.Category> categories = cr.get("act", true);
                // Must run before the rows are built. Item stores count as an int, so a tag
                // missing from countMap would make unboxing the null throw a NullPointerException.
                removeZeroCount(categories, countMap);
                // Pairs categories into left and right halves. With five categories the rows are
                // (0,1), (2,3), and then 4 alone with an empty right half.
                for (int i = 0; i < categories.size(); i += 2) {
                    if (i + 1 < categories.size()) {
                        final CategoriesResponse.Category first = categories.get(i);
                        final CategoriesResponse.Category second = categories.get(i + 1);
                        items.add(new DoubleDynamicFilterItem(
                                new DynamicFilterItem.FirstItem(first, activeDynamicFilters.contains(first.getTag()), countMap.get(first.getTag())),
                                new DynamicFilterItem.SecondItem(second, activeDynamicFilters.contains(second.getTag()), countMap.get(second.getTag()))
                        ));
                    } else {
                        final CategoriesResponse.Category category = categories.get(i);
                        items.add(new DoubleDynamicFilterItem(
                                new DynamicFilterItem.FirstItem(category, activeDynamicFilters.contains(category.getTag()), countMap.get(category.getTag())), null
                        ));
                    }
                }

                items.add(new HeaderFilterItem(HeaderFilterItem.Type.FACILITY));
                categories = cr.get("fac", true);
                removeZeroCount(categories, countMap);
                for (int i = 0; i < categories.size(); i += 2) {
                    if (i + 1 < categories.size()) {
                        final CategoriesResponse.Category first = categories.get(i);
                        final CategoriesResponse.Category second = categories.get(i + 1);
                        items.add(new DoubleDynamicFilterItem(
                                new DynamicFilterItem.FirstItem(first, activeDynamicFilters.contains(first.getTag()), countMap.get(first.getTag())),
                                new DynamicFilterItem.SecondItem(second, activeDynamicFilters.contains(second.getTag()), countMap.get(second.getTag()))
                        ));
                    } else {
                        final CategoriesResponse.Category category = categories.get(i);
                        items.add(new DoubleDynamicFilterItem(
                                new DynamicFilterItem.FirstItem(category, activeDynamicFilters.contains(category.getTag()), countMap.get(category.getTag())), null
                        ));
                    }
                }

                items.add(new HeaderFilterItem(HeaderFilterItem.Type.ACCESSIBILITY));
                categories = cr.get("acc", true);
                removeZeroCount(categories, countMap);
                // Here each category gets its own single-width row instead of being paired.
                for (int i = 0; i < categories.size(); i++) {
                    final CategoriesResponse.Category category = categories.get(i);
                    items.add(new SingleDynamicFilterItem(
                                    new DynamicFilterItem.FirstItem(category, activeDynamicFilters.contains(category.getTag()), countMap.get(category.getTag()))
                            )
                    );
                }

                // The checkbox starts from the bundle's current wheelchair flag.
                if (alfred.getWheelChairTestedCount() > 0) {
                    // wheelchair tested
                    items.add(new WheelchairTestedFilterItem(fdb.getWheelchairTestedOnly()));
                }

                view.update(items);
            }
        });
    }

    private void removeZeroCount(List<CategoriesResponse.Category> categories, Map<String, Integer> countMap) {
        // Removing through the iterator edits the list in place without a
        // ConcurrentModificationException. Both missing and zero counts are dropped.
        for (ListIterator<CategoriesResponse.Category> iter = categories.listIterator(); iter.hasNext(); ) {
            final Integer count = countMap.get(iter.next().getTag());
            if (count == null || count == 0) {
                iter.remove();
            }
        }
    }

    @Override
    public void onDynamicFilterClicked(String tag, boolean selected) {
        if (selected) {
            // Checking first keeps the tag from being added twice if the same filter is selected
            // again.
            if (!fdb.getActiveDynamicFilters().contains(tag)) {
                fdb.getActiveDynamicFilters().add(tag);
            }
        } else {
            // remove takes out one occurrence; a tag that is not present leaves the list
            // unchanged.
            fdb.getActiveDynamicFilters().remove(tag);
        }
        searchSites();
    }

    @Override
    public void onWheelchairTestedOnlyClicked(boolean selected) {
        fdb.setWheelchairTestedOnly(selected);
        searchSites();
    }

    @Override
    public void onCloseButtonClick() {
        view.goBack();
    }

    @Override
    public void onFilterButtonClick() {
        view.goBackWithResult(fdb.toIntent());
    }

    @Override
    public void onClearButtonClick() {
        view.clear();
        // items is still null if clear is tapped before Alfred's callback has run. The empty list
        // then leaves the adapter with no rows.
        if (items == null) {
            items = new ArrayList<>();
        }
        // Only the flags are cleared here; view.update re-binds the rows so the icons and the
        // checkbox redraw unchecked.
        for (Item item : items) {
            if (item instanceof SingleDynamicFilterItem) {
                ((SingleDynamicFilterItem) item).reset();
            } else if (item instanceof DoubleDynamicFilterItem) {
                ((DoubleDynamicFilterItem) item).reset();
            } else if (item instanceof WheelchairTestedFilterItem) {
                ((WheelchairTestedFilterItem) item).reset();
            }
        }
        view.update(items);
        // Clearing the bundle as well keeps the next count and any result intent in line with the
        // reset rows.
        fdb.getActiveDynamicFilters().clear();
        fdb.setWheelchairTestedOnly(false);
        searchSites();
    }

    private void searchSites() {
        // The cursor is used only for its row count and is closed straight away. The count becomes
        // the filter button's text.
        final Cursor cursor = nkr.getLocalTeldelioDataSource().searchSites(fdb, true);
        final int count = cursor.getCount();
        cursor.close();
        view.showSearchResultCount(count);
    }
}
