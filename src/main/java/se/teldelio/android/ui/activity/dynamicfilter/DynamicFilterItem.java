/*
 * Base type for resettable filter rows, plus the per-category state they share with click
 * handlers: the category, its selected flag and its site count. FirstItem and SecondItem add
 * nothing but their type, which row holders check to learn which half of a row was tapped.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import se.teldelio.android.retrofit.model.CategoriesResponse;

public abstract class DynamicFilterItem {

    public abstract void reset();

    public static class Item {
        protected final CategoriesResponse.Category item;
        protected boolean selected;
        protected int count;

        public Item(CategoriesResponse.Category item, boolean selected, int count) {
            this.item = item;
            this.selected = selected;
            this.count = count;
        }
    }

    public static class FirstItem extends Item {
        public FirstItem(CategoriesResponse.Category item, boolean selected, int count) {
            super(item, selected, count);
        }
    }

    public static class SecondItem extends Item {
        public SecondItem(CategoriesResponse.Category item, boolean selected, int count) {
            super(item, selected, count);
        }
    }

    public interface ClickListener {

        void onDynamicFilterClicked(String tag, boolean selected);

        void onWheelchairTestedOnlyClicked(boolean selected);
    }
}
