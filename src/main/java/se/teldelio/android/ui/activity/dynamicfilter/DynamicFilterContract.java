/*
 * Ties the filter screen to its presenter. The presenter also serves as the row click listener,
 * and the view exposes what the presenter needs to refresh rows, show the match count and close
 * the screen with or without a result.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.recyclerview.Item;

public interface DynamicFilterContract {

    interface Presenter extends BasePresenter, DynamicFilterItem.ClickListener {

        void onCloseButtonClick();

        void onFilterButtonClick();

        void onClearButtonClick();
    }

    interface View extends BaseView<Presenter> {

        void update(@NonNull List<Item> items);

        void clear();

        void showSearchResultCount(int count);

        void goBack();

        void goBackWithResult(@NonNull Intent i);
    }
}
