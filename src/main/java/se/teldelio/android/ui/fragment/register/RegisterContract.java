/*
 * Pairs a registration presenter with its view: the view forwards Facebook, email-and-password and
 * cancel requests to the presenter, which answers through busy and info dialogs and broadcast
 * intents.
 */
package se.teldelio.android.ui.fragment.register;

import android.content.Intent;

import com.facebook.AccessToken;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public class RegisterContract {

    /**
     * Package-private, so only classes in this package can name it, while View is public.
     */
    interface Presenter extends BasePresenter {

        void onRegisterWithFacebookRequest(AccessToken accessToken);

        void onRegisterWithEmailAndPasswordRequest(String email, String password, String name, boolean isPrivate);

        void onCancelRequest();
    }

    public interface View extends BaseView<Presenter> {

        void sendBroadcast(Intent intent);

        void showBusyDialog();

        void dismissBusyDialog();

        void showInfoDialog(String message);

        void showInfoDialog(int messageId);
    }
}
