/*
 * Confirmation dialog for removing one offline map tile set, identified by a uuid. The uuid
 * travels in the argument Bundle and is read back both when the dialog is built and when Remove is
 * pressed. Building the dialog looks up the download status for that uuid and shows its data4
 * value after a size label. Confirming wraps the uuid in a single MapTile and hands it to the
 * delete-queue service, while Cancel only dismisses.
 */
package se.teldelio.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import se.teldelio.android.R;
import se.teldelio.android.data.service.MapTilesDataDeleteQueueService;
import se.teldelio.android.data.service.StatusDataDownloaderDatabase;
import se.teldelio.android.data.tile.MapTile;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.MapTileUtils;

public class DeleteMapTileDialog extends DialogFragment {

    public DeleteMapTileDialog() {
    }

    public static DeleteMapTileDialog newInstance(String uuid) {
        DeleteMapTileDialog fragment = new DeleteMapTileDialog();

        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A status entry must exist for the uuid, since getData4 is called on the result without a
        // check.
        StatusDataDownloaderDatabase.StatusItem statusItem = StatusDataDownloaderDatabase.getInstance(getContext()).getStatus(getArguments().getString("uuid"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder
                .setTitle(R.string.offline_tiles_alert_title)
                .setMessage(getString(R.string.offline_tiles_alert_size) + " " + statusItem.getData4())
                .setPositiveButton(R.string.generic_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<MapTile> mapTiles = ListUtils.asArrayList(new MapTile[]{MapTileUtils.fromUuid(getArguments().getString("uuid"))});

                        // Deletion runs in the service; the dialog does not wait for it before
                        // dismissing.
                        MapTilesDataDeleteQueueService.startService(getContext(), 0, mapTiles, true);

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
}
