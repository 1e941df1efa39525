/*
 * Counts, on a background thread, how many local sites match each category and how many are
 * wheelchair tested, for the filter bundle last passed to doWork. The results are kept in a shared
 * singleton for later reads. doWork compares the bundle's result type and id with the stored one,
 * starts a WorkAsyncTask only when they differ, and otherwise calls the listener at once. The task
 * fills countMap and wheelChairTestedCount, which getCount and getWheelChairTestedCount read, and
 * then notifies the listener on the main thread.
 */
package se.teldelio.android.util;

import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class Alfred {
    private static Alfred instance;

    private FilterDataBundle currentFdb;
    private Map<String, Integer> countMap;
    private int wheelChairTestedCount = 0;

    public interface Listener {
        void onWorkDone();
    }

    public static Alfred getInstance() {
        if (instance == null) instance = new Alfred();

        return instance;
    }

    /**
     * Only result type and result type id decide whether counts are recomputed; other fields such
     * as search text are ignored, which matches the task clearing them before counting.
     */
    public boolean needWork(FilterDataBundle fdb) {
        if (currentFdb == null) return true;

        if (currentFdb.getResultType() != fdb.getResultType()) return true;

        return currentFdb.getResultTypeId() != fdb.getResultTypeId();
    }

    /**
     * For any bundle this returns exactly the opposite of needWork.
     */
    public boolean isSame(FilterDataBundle fdb) {
        if (currentFdb == null) return false;

        if (currentFdb.getResultType() != fdb.getResultType()) return false;

        return currentFdb.getResultTypeId() == fdb.getResultTypeId();
    }

    public Map<String, Integer> getCountMap() {
        // Until a task has run, each call returns a fresh empty map, so entries put into it are
        // not kept.
        return countMap == null ? new HashMap<>() : countMap;
    }

    public int getCount(CategoriesResponse.Category category) {
        if (getCountMap() == null) return 0;

        Integer count = getCountMap().get(category.getTag());

        return count == null ? 0 : count;
    }

    public int getWheelChairTestedCount() {
        return wheelChairTestedCount;
    }

    public void doWork(FilterDataBundle fdb, Listener listener) {
        if (needWork(fdb)) {
            // Stored before the task starts so the task reads this bundle; a repeat call with the
            // same result type and id is then answered at once, without a second task.
            currentFdb = fdb;

            new WorkAsyncTask().execute(listener);
        } else {
            if (listener != null) listener.onWorkDone();
        }
    }

    private class WorkAsyncTask extends AsyncTask<Listener, Void, Void> {

        /**
         * Held weakly so a pending task does not keep the listener alive; if the listener is
         * collected before onPostExecute, no callback happens.
         */
        WeakReference<Listener> listenerWeakReference;

        @Override
        protected Void doInBackground(Listener... params) {
            Listener listener = params[0];
            listenerWeakReference = new WeakReference<>(listener);

            TeldelioRepository teldelioRepository =
                    Injection.provideTeldelioRepository(GlobalState.getContext());

            CategoryRepository categoryRepository = CategoryRepository.getInstance();

            if (!categoryRepository.isSet()) {
                // Fills the category repository from the current bundle first, so that the
                // category list read below is available.
                CategoryRepository.withFdb(currentFdb).set();
            }

            // A new map replaces the old one before counting starts, so readers during the run see
            // a map that is still being filled.
            countMap = new HashMap<>();

            FilterDataBundle fdb = new FilterDataBundle.Builder(currentFdb)
                    .clearSearchText()
                    .clearActiveDynamicFilters()
                    .clearReportEnabledOnly()
                    .clearWheelChairTestedOnly()
                    .build();

            List<CategoriesResponse.Category> categories = categoryRepository.get("all", true);

            // Each pass narrows the dynamic filters to exactly one category tag; three categories,
            // for example, give three searches and three map entries keyed by tag.
            for (CategoriesResponse.Category category : categories) {
                fdb.getActiveDynamicFilters().clear();
                fdb.getActiveDynamicFilters().add(category.getTag());

                Cursor cursor = teldelioRepository.getLocalTeldelioDataSource().searchSites(fdb, true);

                countMap.put(category.getTag(), cursor.getCount());

                cursor.close();
            }

            // The last search drops all category filters and keeps only the wheelchair-tested
            // flag, so this count covers all categories together.
            fdb.getActiveDynamicFilters().clear();
            fdb.setWheelchairTestedOnly(true);

            Cursor cursor = teldelioRepository.getLocalTeldelioDataSource().searchSites(fdb, true);

            wheelChairTestedCount = cursor.getCount();

            cursor.close();

            fdb.getActiveDynamicFilters().clear();

            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so the listener already sees both counts
         * stored.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            Listener listener = listenerWeakReference.get();
            if (listener != null) listener.onWorkDone();
        }
    }
}
