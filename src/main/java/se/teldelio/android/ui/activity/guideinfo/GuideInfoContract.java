/*
 * Pairs a presenter that loads a guide by id with a view that shows its header and Markdown
 * information text.
 */
package se.teldelio.android.ui.activity.guideinfo;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public class GuideInfoContract {
    interface Presenter extends BasePresenter {
        void setGuideId(int guideId);
    }

    interface View extends BaseView<Presenter> {
        void showHeader(String header);
        void showInformation(String information);
    }
}
