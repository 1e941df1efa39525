/*
 * Declares the contract between the user profile screen and its presenter: the view offers busy
 * and info dialogs plus a way to show a loaded user.
 */
package se.teldelio.android.ui.activity.userprofile;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface UserProfileContract {

    /**
     * Declares no user actions yet, so the presenter exposes only start.
     */
    interface Interactions {
    }

    interface View extends BaseView<Presenter> {

        void dismissBusyDialog();

        void showInfoDialog(int stringId);

        void showBusyDialog();

        void showUser(TeldelioRepository nkr, BoxMe.Me user);
    }

    interface Presenter extends BasePresenter, Interactions {
    }


}
