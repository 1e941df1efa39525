/*
 * Connects the user repository to the profile view. start renders the user returned by getMe(), or
 * broadcasts a logged-out action when there is none. reloadMe fetches the user through a callback
 * and refreshes the view. The sign-out and settings requests are turned into broadcasts sent
 * through the view.
 */
package se.teldelio.android.ui.fragment.me;

import android.content.Intent;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.report.ReportRepository;
import se.teldelio.android.retrofit.model.BoxMe;

public class MePresenter implements MeContract.Presenter {

    private final TeldelioRepository teldelioRepository;
    private final MeRepository meRepository;
    private final MeContract.View view;
    private final ReportRepository rr;

    public MePresenter(TeldelioRepository teldelioRepository, MeRepository meRepository, ReportRepository rr, MeContract.View view) {

        this.teldelioRepository = teldelioRepository;
        this.meRepository = meRepository;
        this.rr = rr;
        this.view = view;

        // Registering here means constructing the presenter is what wires the fragment to it; this
        // must happen before the view calls start.
        view.setPresenter(this);
    }

    @Override
    public void start() {

        final BoxMe.Me me = meRepository.getMe();

        // A null user sends the same logged-out broadcast as sign-out, without calling logout.
        if(me == null) {
            final Intent publicIntent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_OUT");
            view.sendBroadcast(publicIntent);
        }
        else {
            view.showMe(teldelioRepository, rr, meRepository.getMe());
        }
    }

    @Override
    public void onSignOutRequest() {

        meRepository.logout();

        final Intent publicIntent = new Intent("se.teldelio.android.ACTION_USER_LOGGED_OUT");
        view.sendBroadcast(publicIntent);
    }

    @Override
    public void onSettingsButtonClicked() {

        final Intent intent = new Intent("se.teldelio.android.ACTION_USER_SETTINGS");
        view.sendBroadcast(intent);
    }

    @Override
    public void reloadMe() {

        meRepository.getMe(new MeRepository.MeRepositoryTask<BoxMe.Me>() {
            @Override
            public void onSuccess(BoxMe.Me response) {
                view.updateMe(teldelioRepository, rr, response);
            }

            @Override
            public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
            }
        });
    }
}
