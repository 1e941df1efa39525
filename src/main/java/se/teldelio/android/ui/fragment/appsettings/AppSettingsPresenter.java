/*
 * Handles the app settings requests that come from the view. It shows the current language label
 * on start, opens the language and clear-cache dialogs, and announces completion with a broadcast.
 * A chosen locale is stored before the view is asked to restart the app.
 */
package se.teldelio.android.ui.fragment.appsettings;

import android.content.Intent;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.locale.LocaleHelper;

public class AppSettingsPresenter implements AppSettingsContract.Presenter{

    private final AppRepository appRepository;
    private final AppSettingsContract.View view;

    public AppSettingsPresenter(AppRepository appRepository,
                                AppSettingsContract.View view) {

        this.appRepository = appRepository;
        this.view = view;
        // Registers itself with the view during construction, so the view's click handlers can
        // reach this presenter from then on.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLanguage(LocaleHelper.getString(LocaleHelper.getString(GlobalState.getContext())));
    }

    @Override
    public void onCancelRequest() {

    }

    @Override
    public void onDoneRequest() {
        // Completion is announced as a broadcast with a fixed action string rather than a direct
        // call, so any receiver registered for that action reacts.
        String action = "se.teldelio.android.ACTION_APP_SETTINGS_DONE";
        Intent intent = new Intent(action);
        view.sendBroadcast(intent);
    }

    @Override
    public void onLanguageButtonClicked() {
        int checkedItem = LocaleHelper.getInt(LocaleHelper.getString(GlobalState.getContext()));
        view.showLanguageDialog(checkedItem);
    }

    @Override
    public void onCacheButtonClicked() {
        view.showClearCacheDialog();
    }


    @Override
    public void onChangeLanguageRequest(String language) {
        // The new locale is saved before the restart, because the restart ends the process and
        // only stored state survives it.
        LocaleHelper.setNewLocale(GlobalState.getContext(), language);
        view.restartApp();
    }
}
