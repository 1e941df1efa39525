/*
 * Handles cancel and send for the password reset form. Cancel is announced as a broadcast intent
 * through the view. Send shows a busy dialog, asks the Me repository to reset the password, and in
 * either callback closes the busy dialog before showing the result.
 */
package se.teldelio.android.ui.fragment.passwordreset;

import android.content.Intent;

import androidx.annotation.NonNull;

import se.teldelio.android.data.me.MeRepository;

/**
 * Presenter for {@link PasswordResetFragment}
 */

public class PasswordResetPresenter implements PasswordResetContract.Presenter {

    private final PasswordResetContract.View view;
    private final MeRepository meRepository;

    public PasswordResetPresenter(
            @NonNull MeRepository meRepository,
            @NonNull PasswordResetContract.View view) {

        this.meRepository = meRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Nothing is loaded at start, because the form needs no initial data.
     */
    @Override
    public void start() {
    }

    @Override
    public void onCancelRequest() {
        // The intent carries only an action string and no extras.
        Intent intent = new Intent("se.teldelio.android.ACTION_USER_PASSWORD_RESET_CANCELED");
        view.sendBroadcast(intent);
    }

    @Override
    public void onPasswordResetRequest(String email) {
        // The busy dialog opens before the request starts, and each of the two callbacks dismisses
        // it, so both outcomes close it.
        view.showBusyDialog();

        meRepository.resetPassword(email, new MeRepository.ResetPasswordCallback() {
            @Override
            public void onResetPasswordSuccessful() {
                view.dismissBusyDialog();
                // On success a fixed literal message is shown, while a failure shows
                // error.toString().
                view.showInfoDialog("Klart");
            }

            @Override
            public void onResetPasswordFailed(se.teldelio.android.retrofit.model.error.Error error) {
                view.dismissBusyDialog();
                view.showInfoDialog(error.toString());
            }
        });
    }
}
