/*
 * Pairs the offline screen's presenter and view. Presenter takes button clicks, lifecycle calls
 * and download or removal status updates. View exposes the panel states, dialogs, navigation and
 * service starts the presenter may ask for. OfflineActivity implements View and OfflinePresenter
 * implements Presenter.
 */
package se.teldelio.android.ui.activity.offline;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.widget.OfflineContentView;

public class OfflineContract {

    public interface Presenter extends BasePresenter {
        void onManageMapTilesButtonClicked();

        void onDownloadOfflineImagesButtonClicked();

        void onDeleteOfflineImagesButtonClicked();

        void onImageDataDownloaderStatusChanged(int siteId, int totalRequestCount, int completedRequestCount);

        void onTilesDataDownloaderStatusChanged(int siteId, long tilesDownloaded, long tileCount);

        void onOfflineDataStatusChanged(int siteId, int dataType, int dataStatus);

        void onImageDataDeleted(int guideId);

        void onResume();

        void finish();
    }

    interface View extends BaseView<Presenter> {
        void setOfflineImagesState(OfflineContentView.State state);

        void showGuideName(String guideName);

        void gotoTileManagerActivity();

        void startOfflineImagesService(int guideId);

        void setOfflineImagesProgress(int progress, int end, String progressText);

        void setOfflineImagesContentSize(int sizeInMB);

        void showBusyDialog();

        void dismissBusyDialog();

        /**
         * Two overloads: one takes a string resource id, the other a ready-made message.
         */
        void showInfoDialog(int stringId);

        void showInfoDialog(String errorMessage);

        void startOfflineRemoverService(int guideId, int dataType);
    }

}
