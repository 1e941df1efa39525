/*
 * Asks for confirmation and, on the positive button, starts a background task that deletes every
 * entry in the tiles folder and then drops the status rows marked complete. When the task is done
 * it tells an optional listener on the main thread. The listener is set apart from construction,
 * read when the button is clicked, and handed to the task. Cancel only dismisses the dialog.
 */
package se.teldelio.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.service.StatusDataDownloaderDatabase;
import se.teldelio.android.util.FileUtils;

/**
 * Asks whether the stored map tiles should be removed and removes them. Downloaded offline
 * tiles live in the same folder, so their status rows are removed too.
 */
public class ClearCacheDialog extends DialogFragment {

    public interface ClearCacheDialogListener {
        void onCacheCleared();
    }

    /**
     * May be null; the task checks it before calling.
     */
    private ClearCacheDialogListener listener;

    /**
     * The fragment framework needs this public no-argument constructor to recreate the dialog.
     */
    public ClearCacheDialog() {
    }

    public static ClearCacheDialog newInstance() {
        return new ClearCacheDialog();
    }

    public void setClearCacheDialogListener(ClearCacheDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context is taken so the task, which outlives the dismissed dialog, holds
        // no reference to the activity; it is used only to open the status database.
        final Context context = getContext().getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder
                .setTitle("Rensa cache")
                .setMessage("Sparade kartbilder tas bort från enheten.")
                .setPositiveButton(R.string.generic_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task is started before the dialog is dismissed and runs on its own
                        // from here on.
                        new ClearCacheTask(context, listener).execute();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Static, so the task holds no reference to the dialog fragment.
     */
    private static class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        private final Context context;
        private final ClearCacheDialogListener listener;

        ClearCacheTask(Context context, ClearCacheDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // listFiles returns null when the path is not a readable directory, and the null check
            // then treats it as nothing to delete.
            File[] files = new File(GlobalState.getTilesPath()).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Each top-level entry, file or folder, goes through
                    // FileUtils.deleteDirectory.
                    FileUtils.deleteDirectory(file);
                }
            }
            StatusDataDownloaderDatabase database = StatusDataDownloaderDatabase.getInstance(context);
            // Only rows whose data1 is "complete" are removed; rows still downloading, pending
            // delete or failed stay in the database.
            for (StatusDataDownloaderDatabase.StatusItem statusItem : database.getStatusList()) {
                if ("complete".equals(statusItem.getData1())) {
                    database.delete(statusItem);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (listener != null) {
                listener.onCacheCleared();
            }
        }
    }
}
