/*
 * Turns registration requests from the view into MeRepository calls and reports the outcome. A
 * busy dialog spans each repository call, success broadcasts a logged-in action, failure shows an
 * info dialog, and cancel broadcasts a cancel action. The constructor registers itself with the
 * view, so creating the presenter wires the pair.
 */
package se.teldelio.android.ui.fragment.register;

import android.content.Intent;

import com.facebook.AccessToken;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.service.RegisterFCMPushService;

public class RegisterPresenter implements RegisterContract.Presenter {
    private static final String TAG = RegisterPresenter.class.getSimpleName();

    private final RegisterContract.View view;
    private final MeRepository meRepository;

    public RegisterPresenter(
            MeRepository meRepository,
            RegisterContract.View view
    ) {
        this.meRepository = meRepository;
        this.view = view;
        // Hands this presenter to the view so its listeners can call back here; done in the
        // constructor, before the view's onViewCreated calls start.
        view.setPresenter(this);
    }

    @Override
    public void onCancelRequest() {
        // Other components listening for this action handle leaving registration; nothing here
        // closes the screen.
        Intent intent = new Intent("se.teldelio.android.ACTION_USER_REGISTER_CANCELED");
        view.sendBroadcast(intent);
    }

    @Override
    public void onRegisterWithEmailAndPasswordRequest(String email, String password, String name, boolean isProfilePrivate) {
        // Both repository callbacks dismiss this dialog, so each outcome leaves it closed.
        view.showBusyDialog();
        meRepository.registerWithEmailAndPassword(
                email,
                password,
                name,
                isProfilePrivate,
                new MeRepository.RegisterCallback() {
                    @Override
                    public void onRegisterSuccessful() {
                        view.dismissBusyDialog();
                        Intent intent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_IN");
                        view.sendBroadcast(intent);
                    }

                    @Override
                    public void onRegisterFailed(se.teldelio.android.retrofit.model.error.Error error) {
                        view.dismissBusyDialog();
                        // The error object's toString is shown directly.
                        view.showInfoDialog(error.toString());
                    }
                }
        );
    }

    @Override
    public void onRegisterWithFacebookRequest(AccessToken accessToken) {
        view.showBusyDialog();
        // Facebook registration goes through the login call with the raw token string; success is
        // treated the same as a completed registration.
        meRepository.loginWithFacebook(
                accessToken.getToken(),
                new MeRepository.LoginCallback() {
                    @Override
                    public void onLoginSuccessful() {
                        // Push registration starts only on the Facebook path, before the logged-in
                        // broadcast; the email path does not call it.
                        tryRegisterForPush();
                        view.dismissBusyDialog();
                        Intent intent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_IN");
                        view.sendBroadcast(intent);
                    }

                    @Override
                    public void onLoginFailed() {
                        view.dismissBusyDialog();
                        view.showInfoDialog(R.string.generic_error_message);
                    }
                }
        );
    }

    private void tryRegisterForPush() {
        // Uses the application-wide context from GlobalState rather than one obtained from the
        // view.
        RegisterFCMPushService.startService(GlobalState.getContext(), false);
    }

    /**
     * Nothing to load; the fragment still calls it from onViewCreated.
     */
    @Override
    public void start() {
    }
}
