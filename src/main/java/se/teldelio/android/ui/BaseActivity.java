/*
 * Gives every screen a common base. A LocalBroadcastManager receiver, registered in onCreate and
 * unregistered in onDestroy, turns seven action strings into calls to empty onAction… hooks that
 * subclasses override. sendBroadcast is rerouted through the same manager. One busy dialog is
 * tracked in a field that is recovered by tag after recreation, and info dialogs are plain
 * AlertDialogs. Runtime permission requests hand out increasing request codes and park each
 * callback in a SparseArray until onRequestPermissionsResult answers it. The sharing helpers pass
 * an item's or a site's title and URL to ShareUtils.
 */
package se.teldelio.android.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.teldelio.android.R;
import se.teldelio.android.permission.Permission;
import se.teldelio.android.retrofit.model.BaseContent;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.share.Content;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.fragment.dialog.BusyDialog;
import se.teldelio.android.util.ShareUtils;

/**
 * Base of the app's screens: busy and info dialogs, app-local broadcasts (sent, and received
 * as the onAction… methods), runtime permissions, sharing, launching and restarting.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Tag under which the busy dialog is added, so onCreate can find a dialog that the fragment
     * manager restored.
     */
    private static final String BUSY_DIALOG_TAG = "BusyDialog";

    /**
     * Callbacks waiting for a permission answer, keyed by the request code passed to the system;
     * an entry is removed once it is answered.
     */
    private final SparseArray<Permission.PermissionCallback> permissionCallbacks = new SparseArray<>();

    /**
     * Next request code to hand out; it starts at 1 and grows by one for each request that reaches
     * the system, so pending codes do not collide within this instance.
     */
    private int nextRequestCode = 1;

    private boolean inForeground;

    /**
     * The busy dialog now shown, or null; it also guards against showing a second one.
     */
    private DialogFragment busyDialog;

    /**
     * Actions outside the onCreate filter never reach this receiver, so the switch needs no
     * default.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Several actions share this result code; a missing extra reads as 1.
            int result = intent.getIntExtra("se.teldelio.android.ACTION_RESULT", 1);
            switch (intent.getAction()) {
                case "se.teldelio.android.ACTION_TAKE_OFF_STATUS":
                    onActionTakeOffStatus(
                            intent.getIntExtra("se.teldelio.android.ACTION_TAKE_OFF_STATUS_REMAINING", 0),
                            intent.getIntExtra("se.teldelio.android.ACTION_TAKE_OFF_STATUS_TOTAL", 0));
                    break;
                case "se.teldelio.android.ACTON_TAKE_OFF":
                    // Success only when the result is 0: a result of 0 gives true, while 1, a
                    // missing extra or any other value gives false.
                    onActionTakeOffResult(result == 0);
                    break;
                case "se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_UPDATE":
                    // The intent's extras are read back into a FilterDataBundle through its
                    // Builder.
                    onActionFilterDataBundleUpdate(new FilterDataBundle.Builder(intent).build());
                    break;
                case "se.teldelio.android.ACTION_GOTO_MY_PAGE":
                    onActionGotoMyPage();
                    break;
                case "se.teldelio.android.ACTION_UPLOAD_REPORT":
                    onActionUploadReport(result);
                    break;
                case "se.teldelio.android.ACTION_ADD__REMOVE_LIST_VISIT":
                    onActionAddRemoveListVisit(result);
                    break;
                case "se.teldelio.android.ACTION_UPDAET_SITE":
                    onActionUpdateSite(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager re-adds the dialog itself; picking it
        // up here lets dismissBusyDialog close it and stops showBusyDialog from adding a
        // duplicate.
        busyDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(BUSY_DIALOG_TAG);
        // These strings must match the cases in actionReceiver exactly, spelling included, or the
        // broadcast is filtered out or falls through the switch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("se.teldelio.android.ACTION_TAKE_OFF_STATUS");
        filter.addAction("se.teldelio.android.ACTON_TAKE_OFF");
        filter.addAction("se.teldelio.android.ACTION_FILTER_DATA_BUNDLE_UPDATE");
        filter.addAction("se.teldelio.android.ACTION_GOTO_MY_PAGE");
        filter.addAction("se.teldelio.android.ACTION_UPLOAD_REPORT");
        filter.addAction("se.teldelio.android.ACTION_ADD__REMOVE_LIST_VISIT");
        filter.addAction("se.teldelio.android.ACTION_UPDAET_SITE");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the manager would keep this
        // destroyed activity and go on calling its hooks.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        inForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        inForeground = false;
        super.onPause();
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /** App-local broadcast: the screens' onAction… methods receive it. */
    @Override
    public void sendBroadcast(Intent intent) {
        // Only receivers registered with LocalBroadcastManager, such as this class's and
        // BaseFragment's, see an intent sent this way; the system broadcast path is not used.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Empty hooks from here down; a subclass overrides only those it needs, and the receiver calls
     * them on the main thread.
     */
    public void onActionTakeOffStatus(int current, int max) {
    }

    public void onActionTakeOffResult(boolean success) {
    }

    public void onActionFilterDataBundleUpdate(FilterDataBundle fdb) {
    }

    public void onActionGotoMyPage() {
    }

    public void onActionUploadReport(int resultCode) {
    }

    public void onActionAddRemoveListVisit(int resultCode) {
    }

    public void onActionUpdateSite(int resultCode) {
    }

    /** The recipient chosen in the share view. */
    public void onActionShareRequest(Recipient recipient) {
    }

    /** Lets the user choose where to share: Facebook, Twitter or another app. */
    public void showShareView() {
        // The labels follow the order of Recipient's constants, because the tapped index is used
        // directly as the ordinal: 0 gives FACEBOOK, 1 TWITTER, 2 OTHER.
        String[] recipients = {"Facebook", "Twitter", getString(R.string.share_view_share_via) + "…"};
        new AlertDialog.Builder(this)
                .setTitle(R.string.share_view_share_via)
                .setItems(recipients, (dialog, which) -> onActionShareRequest(Recipient.values()[which]))
                .show();
    }

    public void shareViaFacebook(Content content, BaseContent item) {
        // An item shares its title and sharing URL, with null in the two other slots.
        ShareUtils.shareViaFacebook(this, item.getTitle(), null, item.getSharingUrl(), null);
    }

    public void shareViaFacebook(Content content, ExtendedSite site, Guide guide) {
        // A site shares its name, its tagline and a URL that ShareUtils builds from both the site
        // and the guide.
        ShareUtils.shareViaFacebook(this, site.getName(), site.getTagline(), ShareUtils.getUrl(site, guide), null);
    }

    public void shareViaTwitter(Content content, BaseContent item) {
        // One text holds title, a space and URL: title "Castle" and URL u give "Castle u".
        ShareUtils.shareViaTwitter(this, item.getTitle() + " " + item.getSharingUrl(), null);
    }

    public void shareViaTwitter(Content content, ExtendedSite site, Guide guide) {
        ShareUtils.shareViaTwitter(this, site.getName() + " " + ShareUtils.getUrl(site, guide), null);
    }

    public void shareViaOther(Content content, BaseContent item) {
        // For other apps the URL is passed first and the title second.
        ShareUtils.shareViaOther(this, item.getSharingUrl(), item.getTitle());
    }

    public void shareViaOther(Content content, ExtendedSite site, Guide guide) {
        ShareUtils.shareViaOther(this, ShareUtils.getUrl(site, guide), site.getName());
    }

    public void showBusyDialog() {
        // Showing after the state is saved would commit a fragment transaction too late and throw,
        // so the request is dropped; a non-null field means a dialog is already up.
        if (getSupportFragmentManager().isStateSaved() || busyDialog != null) {
            return;
        }
        busyDialog = new BusyDialog();
        busyDialog.show(getSupportFragmentManager(), BUSY_DIALOG_TAG);
    }

    public void dismissBusyDialog() {
        if (busyDialog != null) {
            // Allowing state loss lets this run even after onSaveInstanceState; clearing the field
            // lets the next showBusyDialog add a fresh dialog.
            busyDialog.dismissAllowingStateLoss();
            busyDialog = null;
        }
    }

    public void showInfoDialog(String message) {
        // A null title gives a dialog with just the message and an OK button.
        showInfoDialog2(null, message);
    }

    public void showInfoDialog(@StringRes int messageId) {
        showInfoDialog(getString(messageId));
    }

    public void showInfoDialog2(String title, String message) {
        // No dialog is shown for a screen that is finishing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showInfoDialog3(String title, String message) {
        showInfoDialog2(title, message);
    }

    public boolean canLaunchActivity(Intent intent) {
        // resolveActivity returns null when no installed activity matches; startActivity would
        // throw ActivityNotFoundException for such an intent.
        return intent.resolveActivity(getPackageManager()) != null;
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    /** Starts the app anew from its launcher screen. */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK together with NEW_TASK ends every activity in the task before the launcher
        // screen starts, and finish closes this one as well.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    public void requestAccessFineLocationPermission(Permission.PermissionCallback callback) {
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, callback);
    }

    public void requestAccessBackgroundLocationPermission(Permission.PermissionCallback callback) {
        requestPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION, callback);
    }

    public void requestReadExternalStoragePermission(Permission.PermissionCallback callback) {
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, callback);
    }

    public void requestWriteExternalStoragePermission(Permission.PermissionCallback callback) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    private void requestPermission(String permission, Permission.PermissionCallback callback) {
        // Already granted: the callback runs at once, synchronously, and no request code is used.
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
            return;
        }
        // Example: the first request that reaches the system gets code 1 and the next gets 2; each
        // code stays in the map until its answer arrives.
        int requestCode = nextRequestCode++;
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes not in the map, such as ones this instance never issued, are ignored.
        Permission.PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before calling back, so each callback fires at most once.
        permissionCallbacks.remove(requestCode);
        // Each code asks for one permission, so only the first result counts; an empty array,
        // which the system gives when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
