/*
 * Drives the offline screen for one guide by reading the guide's image download status from
 * ImageDataDownloaderDatabase and mapping it to a panel state. start, onResume, status broadcasts
 * and deletion completion all end in updateOfflineImagesState, so the stored status decides what
 * is shown. Downloads and deletions are started through the view, which launches the services.
 * Meanwhile the presenter marks the panel as downloading or shows a busy dialog until the matching
 * callback arrives.
 */
package se.teldelio.android.ui.activity.offline;

import android.content.Context;
import android.util.Log;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.connectivity.Connectivity;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.service.ImageDataDownloaderDatabase;
import se.teldelio.android.util.FileUtils;
import se.teldelio.android.widget.OfflineContentView;

public class OfflinePresenter implements OfflineContract.Presenter {

    private static final String TAG = OfflinePresenter.class.getSimpleName();

    private final int guideId;
    private final OfflineContract.View view;
    private final TeldelioRepository nkr;
    private final ImageDataDownloaderDatabase imageDownloaderDatabase;

    public OfflinePresenter(Context context,
                            int guideId,
                            OfflineContract.View view) {
        this.guideId = guideId;
        this.nkr = Injection.provideTeldelioRepository(context);
        this.imageDownloaderDatabase = ImageDataDownloaderDatabase.getInstance(context);
        this.view = view;
        // Registers with the view inside the constructor, so the caller does not need to keep the
        // returned object.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showGuideName(nkr.getLocalTeldelioDataSource().getGuide(guideId).getName());

        updateOfflineImagesState();
    }

    private void updateOfflineImagesState() {
        // Status codes 0, 1 and 2 map to idle, downloading and done; any other value throws, so
        // the database must not hold one.
        int imagesState = imageDownloaderDatabase.getStatusInt(guideId);

        OfflineContentView.State state;
        switch (imagesState) {
            case 0:
                state = OfflineContentView.State.IDLE;
                break;
            case 1:
                state = OfflineContentView.State.DOWNLOADING;
                break;
            case 2:
                // The folder size is computed only in the done state, just before the panel
                // switches to it.
                view.setOfflineImagesContentSize(getOfflineImagesContentSize());
                state = OfflineContentView.State.DONE;
                break;
            default:
                throw new IllegalStateException("status unknown:" + imagesState);
        }

        view.setOfflineImagesState(state);
    }

    @Override
    public void onManageMapTilesButtonClicked() {
        view.gotoTileManagerActivity();
    }

    @Override
    public void onDownloadOfflineImagesButtonClicked() {
        // Without a network the panel state is left unchanged and only an info dialog is shown.
        if (networkAvailable()) {
            view.setOfflineImagesState(OfflineContentView.State.DOWNLOADING);
            view.startOfflineImagesService(guideId);
        } else {
            view.showInfoDialog(R.string.generic_no_network_message);
        }
    }

    @Override
    public void onDeleteOfflineImagesButtonClicked() {
        // The busy dialog stays up until onImageDataDeleted dismisses it, while the guide's batch
        // record is dropped right away without waiting for the service.
        view.showBusyDialog();
        view.startOfflineRemoverService(guideId, 2);
        imageDownloaderDatabase.deleteBatch(guideId);
    }

    @Override
    public void onImageDataDownloaderStatusChanged(int siteId, int totalRequestCount, int completedRequestCount) {
        Log.d(TAG, "onImageDataDownloaderStatusChanged " + totalRequestCount + ", " + completedRequestCount);
        // progress is total minus completed; for example, total 40 and completed 10 give 30 of 40,
        // shown as 75%.
        int progress = totalRequestCount - completedRequestCount;
        view.setOfflineImagesProgress(progress, totalRequestCount, getProgressText(progress, totalRequestCount));
        // When the completed count is zero, the stored status is re-read so the panel state
        // follows the database.
        if (completedRequestCount == 0) {
            updateOfflineImagesState();
        }
    }

    @Override
    public void onTilesDataDownloaderStatusChanged(int siteId, long tilesDownloaded, long tileCount) {
        Log.d(TAG, "onTilesDataDownloaderStatusChanged " + tilesDownloaded + ", " + tileCount);
    }

    @Override
    public void onOfflineDataStatusChanged(int siteId, int dataType, int dataStatus) {
        Log.d(TAG, "onOfflineDataStatusChanged " + siteId + ", " + dataType + ", " + dataStatus);
        // Only data type 0 refreshes this screen; other types are logged and ignored.
        if (dataType == 0) {
            updateOfflineImagesState();
        }
    }

    private String getProgressText(int progress, int totalRequestCount) {
        Context ctx = GlobalState.getContext();
        return ctx.getString(R.string.offline_activity_downloading_text)
                + " "
                + (int) (((float) progress / totalRequestCount) * 100f) + "%";
    }

    private int getOfflineImagesContentSize() {
        File directory = new File(GlobalState.getImgsHighResPath() + File.separator + guideId);

        // Bytes are divided by 1048576 (one MiB) with integer division, so 5,000,000 bytes show as
        // 4.
        return (int) (FileUtils.toSize(directory) / 1048576L);
    }

    @Override
    public void onImageDataDeleted(int guideId) {
        Log.d(TAG, "onImageDataDeleted " + guideId);
        view.dismissBusyDialog();
        updateOfflineImagesState();
    }

    @Override
    public void onResume() {
        updateOfflineImagesState();
    }

    @Override
    public void finish() {
        // do nothing
    }

    /**
     * Protected so a subclass can replace the connectivity check.
     */
    protected boolean networkAvailable() {
        return Connectivity.from(GlobalState.getContext()).isConnected();
    }
}
