/*
 * Hosts the my-page screen as a container that shows one child page at a time: login, me,
 * register, settings, password reset or app settings. MyPagePresenter attaches itself through
 * setPresenter, and onViewCreated then calls start, which picks the first page from the login
 * state. Each onAction method forwards an event to the presenter, which calls back into one of the
 * load methods. Every load method follows the same steps: look up the child by a tag made from its
 * layout id, and if it is absent, create it, put it in the container, and build its presenter.
 */
package se.teldelio.android.ui.fragment.mypage;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.BaseFragment;
import se.teldelio.android.ui.fragment.appsettings.AppSettingsFragment;
import se.teldelio.android.ui.fragment.appsettings.AppSettingsPresenter;
import se.teldelio.android.ui.fragment.login.LoginFragment;
import se.teldelio.android.ui.fragment.login.LoginPresenter;
import se.teldelio.android.ui.fragment.me.MeFragment;
import se.teldelio.android.ui.fragment.me.MePresenter;
import se.teldelio.android.ui.fragment.passwordreset.PasswordResetFragment;
import se.teldelio.android.ui.fragment.passwordreset.PasswordResetPresenter;
import se.teldelio.android.ui.fragment.register.RegisterFragment;
import se.teldelio.android.ui.fragment.register.RegisterPresenter;
import se.teldelio.android.ui.fragment.settings.SettingsFragment;
import se.teldelio.android.ui.fragment.settings.SettingsPresenter;
import se.teldelio.android.util.ActivityUtils;

/**
 * The MyPage fragment.
 */

public class MyPageFragment extends BaseFragment implements MyPageContract.View {

    private static final String TAG = "MyPageFragment";

    /**
     * Set by MyPagePresenter's constructor, and it must be set before onViewCreated runs, because
     * that method calls start on it.
     */
    private MyPageContract.Presenter presenter;

    public static MyPageFragment newInstance() {
        return new MyPageFragment();
    }

    @Override
    public void setPresenter(@NonNull MyPageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_my_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Child pages are loaded only from here onward, so the container view they go into already
        // exists.
        presenter.start();
    }

    @Override
    public void loadLoginPage() {
        Log.d(TAG, "loadLoginPage");

        // The tag is the layout id written as a decimal string, and it matches the tag passed on
        // insert only if the child's getLayoutId returns this same layout.
        LoginFragment fragment = (LoginFragment) getChildFragmentManager()
                .findFragmentByTag(Integer.toString(R.layout.fragment_login));

        // When the page is already present, nothing happens, so a repeated call adds no second
        // copy and builds no second presenter.
        if (fragment == null) {
            fragment = LoginFragment.newInstance();
            ActivityUtils.replaceCurrentFragmentWith(
                    getChildFragmentManager(), fragment, R.id.my_page_fragment_container,
                    Integer.toString(fragment.getLayoutId())
            );

            // The presenter's constructor is what links it to the fragment, through setPresenter;
            // this object keeps no reference to it.
            new LoginPresenter(
                    Injection.provideMeRepository(Injection.provideTeldelioRepository(
                            getContext()
                    )), fragment);
        }
    }

    @Override
    public void loadMePage() {
        Log.d(TAG, "loadMePage");

        MeFragment fragment = (MeFragment) getChildFragmentManager()
                .findFragmentByTag(Integer.toString(R.layout.fragment_me));

        if (fragment == null) {
            fragment = MeFragment.newInstance(true);
            ActivityUtils.replaceCurrentFragmentWith(
                    getChildFragmentManager(), fragment, R.id.my_page_fragment_container,
                    Integer.toString(fragment.getLayoutId())
            );

            // The Me page gets three repositories, and provideTeldelioRepository is called
            // separately for the first argument and as the source of the Me repository.
            new MePresenter(
                    Injection.provideTeldelioRepository(getContext()),
                    Injection.provideMeRepository(Injection.provideTeldelioRepository(
                            getContext()
                    )),
                    Injection.provideReportRepository(getContext()), fragment);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs only when this screen becomes shown again, so the Me page refreshes its data each
        // time the user comes back to it.
        if (!hidden) {
            MeFragment fragment =
                    (MeFragment) getChildFragmentManager().findFragmentByTag(Integer.toString(R.layout.fragment_me));

            // The null check covers the case where another child page is in the container;
            // isVisible also skips a Me page that is attached but not showing.
            if (fragment != null && fragment.isVisible()) {
                fragment.getPresenter().reloadMe();
            }
        }
    }

    @Override
    public void loadRegisterPage() {
        Log.d(TAG, "loadRegisterPage");

        RegisterFragment fragment = (RegisterFragment) getChildFragmentManager()
                .findFragmentByTag(Integer.toString(R.layout.fragment_register));

        // Same lookup-or-create step as loadLoginPage, for the register page.
        if (fragment == null) {
            fragment = RegisterFragment.newInstance();
            ActivityUtils.replaceCurrentFragmentWith(
                    getChildFragmentManager(), fragment, R.id.my_page_fragment_container,
                    Integer.toString(fragment.getLayoutId())
            );
            new RegisterPresenter(
                    Injection.provideMeRepository(Injection.provideTeldelioRepository(
                            getContext()
                    )), fragment);
        }
    }

    @Override
    public void loadSettingsPage() {
        Log.d(TAG, "loadSettingsPage");

        SettingsFragment fragment = (SettingsFragment) getChildFragmentManager()
                .findFragmentByTag(Integer.toString(R.layout.fragment_settings));

        // Same lookup-or-create step, for the settings page.
        if (fragment == null) {
            fragment = SettingsFragment.newInstance();
            ActivityUtils.replaceCurrentFragmentWith(
                    getChildFragmentManager(), fragment, R.id.my_page_fragment_container,
                    Integer.toString(fragment.getLayoutId())
            );
            new SettingsPresenter(
                    Injection.provideMeRepository(Injection.provideTeldelioRepository(
                            getContext()
                    )), fragment);
        }
    }

    @Override
    public void loadPasswordResetPage() {
        Log.d(TAG, "loadPasswordResetPage");

        PasswordResetFragment fragment = (PasswordResetFragment) getChildFragmentManager()
                .findFragmentByTag(Integer.toString(R.layout.fragment_password_reset));

        // Same lookup-or-create step; PasswordResetFragment.getLayoutId returns
        // fragment_password_reset, so the insert tag matches this lookup.
        if (fragment == null) {
            fragment = PasswordResetFragment.newInstance();
            ActivityUtils.replaceCurrentFragmentWith(
                    getChildFragmentManager(), fragment, R.id.my_page_fragment_container,
                    Integer.toString(fragment.getLayoutId())
            );
            new PasswordResetPresenter(
                    Injection.provideMeRepository(Injection.provideTeldelioRepository(
                            getContext()
                    )), fragment);
        }
    }

    @Override
    public void loadAppSettingsPage() {
        Log.d(TAG, "loadAppSettingsPage");

        AppSettingsFragment fragment = (AppSettingsFragment) getChildFragmentManager()
                .findFragmentByTag(Integer.toString(R.layout.fragment_app_settings));

        if (fragment == null) {
            fragment = AppSettingsFragment.newInstance();
            ActivityUtils.replaceCurrentFragmentWith(
                    getChildFragmentManager(), fragment, R.id.my_page_fragment_container,
                    Integer.toString(fragment.getLayoutId())
            );
            // Unlike the other pages, app settings is given the app repository and not the Me
            // repository.
            new AppSettingsPresenter(Injection.provideAppRepository(getContext()), fragment);
        }
    }

    /**
     * The onAction methods below do no work here; each one hands the event to the presenter, which
     * chooses the next page.
     */
    @Override
    public void onActionUserLoggedIn() {
        presenter.onActionUserLoggedIn();
    }

    @Override
    public void onActionUserLoggedOut() {
        presenter.onActionUserLoggedOut();
    }

    @Override
    public void onActionUserRegister() {
        presenter.onActionUserRegister();
    }

    @Override
    public void onActionUserRegisterCanceled() {
        presenter.onActionUserRegisterCanceled();
    }

    @Override
    public void onActionUserSettings() {
        presenter.onActionUserSettings();
    }

    @Override
    public void onActionUserSettingsCanceled() {
        presenter.onActionUserSettingsCanceled();
    }

    @Override
    public void onActionUserPasswordReset() {
        presenter.onActionUserPasswordReset();
    }

    @Override
    public void onActionUserPasswordResetCanceled() {
        presenter.onActionUserPasswordResetCanceled();
    }

    @Override
    public void onActionAppSettings() {
        presenter.onActionAppSettings();
    }

    @Override
    public void onActionAppSettingsDone() {
        presenter.onActionAppSettingsDone();
    }

    /**
     * onCreateView inflates this same layout directly and does not call this method.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_page;
    }
}
