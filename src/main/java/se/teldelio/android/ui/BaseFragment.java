/*
 * Gives fragments a common base. A receiver registered with LocalBroadcastManager in onCreate and
 * removed in onDestroy listens for fifteen actions sharing one prefix and calls the matching empty
 * onAction… hook. Where an action carries data, it first rebuilds a FilterDataBundle or a Location
 * from the extras. Dialog and launch checks go to the host activity, which must be a BaseActivity.
 * Because the activity registers with the same manager, an action both listen for, such as
 * FILTER_DATA_BUNDLE_UPDATE or UPLOAD_REPORT, reaches the activity and each fragment alike.
 */
package se.teldelio.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.teldelio.android.ui.activity.filter.FilterDataBundle;

/**
 * Base of the app's fragments: the dialogs of their {@link BaseActivity}, and app-local
 * broadcasts (sent, and received as the onAction… methods).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Shared prefix of every action; onCreate prepends it and the receiver strips it, so the
     * switch matches on the suffix alone.
     */
    private static final String ACTION = "se.teldelio.android.ACTION_";

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every filtered action starts with ACTION, so cutting off its length leaves a suffix
            // such as "LOCATION_CHANGED".
            switch (intent.getAction().substring(ACTION.length())) {
                case "FILTER_DATA_BUNDLE_NEW":
                    onActionFilterDataBundleNew(new FilterDataBundle.Builder(intent).build());
                    break;
                case "FILTER_DATA_BUNDLE_UPDATE":
                    onActionFilterDataBundleUpdate(new FilterDataBundle.Builder(intent).build());
                    break;
                case "LOCATION_CHANGED":
                    // Only provider, latitude and longitude are carried; missing coordinates read
                    // as 0, and fields such as accuracy stay unset.
                    Location location = new Location(intent.getStringExtra("EXTRA_PROVIDER"));
                    location.setLatitude(intent.getDoubleExtra("EXTRA_LATITUDE", 0));
                    location.setLongitude(intent.getDoubleExtra("EXTRA_LONGITUDE", 0));
                    onActionLocationChanged(location);
                    break;
                case "EXTENDED_DATA_UPDATED":
                    onActionExtendedDataUpdated();
                    break;
                case "UPLOAD_REPORT":
                    // A missing result reads as 1, the same default the activity uses.
                    onActionUploadReport(intent.getIntExtra("se.teldelio.android.ACTION_RESULT", 1));
                    break;
                case "USER_LOGGED_IN":
                    onActionUserLoggedIn();
                    break;
                case "USER_LOGGED_OUT":
                    onActionUserLoggedOut();
                    break;
                case "USER_REGISTER":
                    onActionUserRegister();
                    break;
                case "USER_REGISTER_CANCELED":
                    onActionUserRegisterCanceled();
                    break;
                case "USER_SETTINGS":
                    onActionUserSettings();
                    break;
                case "USER_SETTINGS_CANCELED":
                    onActionUserSettingsCanceled();
                    break;
                case "USER_PASSWORD_RESET":
                    onActionUserPasswordReset();
                    break;
                case "USER_PASSWORD_RESET_CANCELED":
                    onActionUserPasswordResetCanceled();
                    break;
                case "APP_SETTINGS":
                    onActionAppSettings();
                    break;
                case "APP_SETTINGS_DONE":
                    onActionAppSettingsDone();
                    break;
            }
        }
    };

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"FILTER_DATA_BUNDLE_NEW", "FILTER_DATA_BUNDLE_UPDATE",
                "LOCATION_CHANGED", "EXTENDED_DATA_UPDATED", "UPLOAD_REPORT", "USER_LOGGED_IN",
                "USER_LOGGED_OUT", "USER_REGISTER", "USER_REGISTER_CANCELED", "USER_SETTINGS",
                "USER_SETTINGS_CANCELED", "USER_PASSWORD_RESET", "USER_PASSWORD_RESET_CANCELED",
                "APP_SETTINGS", "APP_SETTINGS_DONE"}) {
            filter.addAction(ACTION + action);
        }
        // requireContext works here because a fragment is attached before onCreate; the receiver
        // lives from onCreate to onDestroy, also while the fragment's view is gone.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // onDestroy runs before onDetach, so the fragment is still attached and requireContext
        // returns its context here.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    public void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }

    public boolean canLaunchActivity(Intent intent) {
        // These helpers pass through getBaseActivity, so they throw when the fragment is detached.
        return getBaseActivity().canLaunchActivity(intent);
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    public void showBusyDialog() {
        getBaseActivity().showBusyDialog();
    }

    public void dismissBusyDialog() {
        getBaseActivity().dismissBusyDialog();
    }

    public void showInfoDialog(String message) {
        getBaseActivity().showInfoDialog(message);
    }

    public void showInfoDialog(@StringRes int messageId) {
        getBaseActivity().showInfoDialog(messageId);
    }

    private BaseActivity getBaseActivity() {
        // requireActivity throws when the fragment is detached, and the cast throws if the host is
        // not a BaseActivity.
        return (BaseActivity) requireActivity();
    }

    /**
     * Empty hooks from here down; override the ones a fragment needs.
     */
    public void onActionFilterDataBundleNew(FilterDataBundle fdb) {
    }

    public void onActionFilterDataBundleUpdate(FilterDataBundle fdb) {
    }

    public void onActionLocationChanged(Location location) {
    }

    public void onActionExtendedDataUpdated() {
    }

    public void onActionUploadReport(int statusCode) {
    }

    public void onActionUserLoggedIn() {
    }

    public void onActionUserLoggedOut() {
    }

    public void onActionUserRegister() {
    }

    public void onActionUserRegisterCanceled() {
    }

    public void onActionUserSettings() {
    }

    public void onActionUserSettingsCanceled() {
    }

    public void onActionUserPasswordReset() {
    }

    public void onActionUserPasswordResetCanceled() {
    }

    public void onActionAppSettings() {
    }

    public void onActionAppSettingsDone() {
    }
}
