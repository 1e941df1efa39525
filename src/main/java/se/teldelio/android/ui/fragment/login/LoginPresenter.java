package se.teldelio.android.ui.fragment.login;

import android.content.Intent;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.service.RegisterFCMPushService;

/**
 * Turns login-screen events into repository calls and app-wide broadcasts. Email and Facebook
 * sign-in both show a busy dialog, call MeRepository, and dismiss the dialog in the callback. On
 * success, push registration starts and then a logged-in action is broadcast; on failure, a
 * login-failed message is shown. Settings, registration and password reset are handled only by
 * broadcasting an action intent through the view, leaving the receiver to navigate. The
 * constructor registers the presenter with its view, so the two are wired as soon as the presenter
 * is built.
 */
public class LoginPresenter implements LoginContract.Presenter {

	private final MeRepository meRepository;
	private final LoginContract.View view;

	public LoginPresenter(MeRepository meRepository, LoginContract.View view) {
		this.meRepository = meRepository;
		this.view = view;

		// Registering here means the fragment holds its presenter before onViewCreated calls
		// start.
		view.setPresenter(this);
	}

	/**
	 * Nothing is loaded when the screen starts.
	 */
	@Override public void start() {
	}

	@Override public void onSettingsButtonClicked() {
		Intent intent = new Intent("se.teldelio.android.ACTION_APP_SETTINGS");
		view.sendBroadcast(intent);
	}

	@Override public void onSignInWithEmailAndPasswordRequest(String email, String password) {
		view.showBusyDialog();
		meRepository.loginWithEmailAndPassword(email, password, new MeRepository.LoginCallback() {
			@Override public void onLoginSuccessful() {
				// Push registration starts before the busy dialog is dismissed and before the
				// logged-in broadcast goes out.
				tryRegisterForPush();
				view.dismissBusyDialog();
				Intent intent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_IN");
				view.sendBroadcast(intent);
			}

			@Override public void onLoginFailed() {
				view.dismissBusyDialog();
				view.showInfoDialog(R.string.login_fragment_login_failed);
			}
		});
	}

	@Override
	public void onSignInWithFacebookRequest(String token) {
		view.showBusyDialog();
		meRepository.loginWithFacebook(token, new MeRepository.LoginCallback() {
			@Override public void onLoginSuccessful() {
				tryRegisterForPush();
				view.dismissBusyDialog();
				Intent intent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_IN");
				view.sendBroadcast(intent);
			}

			@Override public void onLoginFailed() {
				view.dismissBusyDialog();
				view.showInfoDialog(R.string.login_fragment_login_failed);
			}
		});
	}

	@Override public void onPasswordResetButtonClicked() {
		Intent intent = new Intent("se.teldelio.android.ACTION_USER_PASSWORD_RESET");
		view.sendBroadcast(intent);
	}

	@Override public void onRegisterButtonClicked() {
		Intent intent = new Intent("se.teldelio.android.ACTION_USER_REGISTER");
		view.sendBroadcast(intent);
	}

	private void tryRegisterForPush() {
		RegisterFCMPushService.startService(GlobalState.getContext(), false);
	}

}
