/*
 * Loads a user by id from the remote data source and drives the view's dialogs around the request.
 * The busy dialog opens before the call and closes in both callbacks, followed by either the user
 * or a generic error message.
 */
package se.teldelio.android.ui.activity.userprofile;

import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.remote.RemoteTeldelioDataSource;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.error.Error;

public class UserProfilePresenter implements UserProfileContract.Presenter {

    private final int userId;
    private final TeldelioRepository nkr;
    private final UserProfileContract.View view;

    public UserProfilePresenter(int userId,
                                TeldelioRepository nkr,
                                UserProfileContract.View view) {
        this.userId = userId;
        this.nkr = nkr;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // Shown first so it covers the whole asynchronous request.
        view.showBusyDialog();

        nkr.getRemoteTeldelioDataSource().loadUser(userId,
                new RemoteTeldelioDataSource.RemoteTaskCallback<BoxMe.Me>() {

                    @Override
                    public void onSuccess(BoxMe.Me user) {
                        // Dismissed before showing the result so the dialog does not stay over the
                        // profile.
                        view.dismissBusyDialog();
                        view.showUser(nkr, user);
                    }

                    @Override
                    public void onFailure(Error error) {
                        view.dismissBusyDialog();
                        // The error details are not shown; every failure maps to the same string
                        // resource.
                        view.showInfoDialog(R.string.generic_error_message);
                    }
                });
    }
}
