/*
 * Defines the two sides of the login screen: the view offers busy and info dialogs, while the
 * presenter receives the sign-in, register, password-reset and settings requests raised from that
 * view.
 */
package se.teldelio.android.ui.fragment.login;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface LoginContract {

	interface View extends BaseView<Presenter> {
		void showBusyDialog();
		void dismissBusyDialog();
		void showInfoDialog(int message);
	}

	interface Presenter extends BasePresenter {

		void onSignInWithFacebookRequest(String token);

		void onSettingsButtonClicked();

		void onRegisterButtonClicked();

		void onPasswordResetButtonClicked();

		void onSignInWithEmailAndPasswordRequest(String email, String password);

	}

}
