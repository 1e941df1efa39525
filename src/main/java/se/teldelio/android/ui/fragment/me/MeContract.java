/*
 * Defines the two sides of the profile screen: the presenter loads the signed-in user and hands
 * it, with the main and report repositories, to showMe or updateMe, and uses sendBroadcast to
 * signal sign-out or settings.
 */
package se.teldelio.android.ui.fragment.me;

import android.content.Intent;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.report.ReportRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

public interface MeContract {

    interface View extends BaseView<Presenter> {

        @Override
        public void sendBroadcast(Intent intent);

        public void showMe(TeldelioRepository nkr, ReportRepository rr, BoxMe.Me me);

        public void updateMe(TeldelioRepository nkr, ReportRepository rr, BoxMe.Me me);
    }

    interface Presenter extends BasePresenter {

        public void onSignOutRequest();

        public void onSettingsButtonClicked();

        public void reloadMe();
    }
}
