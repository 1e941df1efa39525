/*
 * Defines how the filter screen's view and presenter talk. The presenter receives category
 * selection changes and clear, close and filter button events. The view can go back, go back with
 * a result Intent, clear itself and show a result count.
 */
package se.teldelio.android.ui.activity.filter;

import android.content.Intent;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface FilterContract {
	interface View extends BaseView<Presenter> {
		void goBack();

		void goBackWithResult(Intent intent);

		void clear();

		void showSearchResultCount(int count);
	}

	interface Presenter extends BasePresenter {
		void onCategorySelected(IDummy category);

		void onCategoryUnSelected(IDummy category);

		void onClearButtonClick();

        void onCloseButtonClick();

        void onFilterButtonClick();
	}
}
