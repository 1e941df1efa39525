/*
 * Links the password reset form to its presenter, with a busy dialog while a request runs and an
 * info dialog for the result.
 */
package se.teldelio.android.ui.fragment.passwordreset;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

/**
 * The password reset fragment contract.
 */

public interface PasswordResetContract {

    interface View extends BaseView<Presenter> {

        void showBusyDialog();

        void dismissBusyDialog();

        void showInfoDialog(String message);
    }

    interface Presenter extends BasePresenter {

        void onCancelRequest();

        /**
         * The email string is passed exactly as typed, with no trimming.
         */
        void onPasswordResetRequest(String email);
    }
}
