/*
 * Defines the contract between the report screen's presenter and its view. The presenter receives
 * activity outcomes: camera and gallery results, upload success or failure, storage permission
 * answers, location updates and a nearby site picked on another screen. Interactions merges the
 * click callbacks of every report list item type into one interface, so a single object can be
 * handed to adapters such as ReportImagesItemAdapter. The view side renders item lists, shows
 * dialogs, starts the camera, the image picker and the upload, asks for permissions and opens the
 * follow-up screens.
 */
package se.teldelio.android.ui.activity.report;

import android.location.Location;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ReportDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.ReportFacilityItem;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemAdd;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemAddedThumbnail;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemCapture;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemClose;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemGet;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemThumbnail;
import se.teldelio.android.ui.recyclerview.item.ReportImpactItem;
import se.teldelio.android.ui.recyclerview.item.ReportNearbySiteItem;
import se.teldelio.android.ui.recyclerview.item.ReportSendItem;

public interface ReportContract {
    /**
     * Because Presenter extends Interactions, the presenter itself can be passed to item view
     * holders as their callback target.
     */
    interface Presenter extends BasePresenter, Interactions {
        /**
         * Receives the same File that was handed to requestImageCapture, once the capture has
         * returned OK.
         */
        void onRequestImageCaptureResultOK(File imageFile);

        void onRequestImageCaptureResultCanceled();

        void onRequestImagePickResultOK(Uri selectedImageUri);

        void onRequestImagePickResultCanceled();

        void onUploadReportOK();

        void onUploadReportNOK();

        void onReportFacilityItemTypeChanged(ReportFacilityItem.Type facilityType);

        void onToolbarCloseButtonClicked();

        void onRequestReadExternalStorageGranted();

        void onRequestReadExternalStorageDenied();

        void onRequestWriteExternalStorageGranted();

        void onRequestWriteExternalStorageDenied();

        /**
         * Counterpart of gotoReportAddNearbySiteActivity, delivering the single id that the picker
         * screen returns.
         */
        void onNearbySiteAdded(int siteId);

        void onLocationChanged(Location location);
    }

    /**
     * The body is empty because the interface only merges the per-item Interactions, so one
     * implementation answers every item type in the report list.
     */
    interface Interactions extends ReportDescriptionItem.Interactions,
            ReportImagesItemAdd.Interactions,
            ReportImagesItemCapture.Interactions,
            ReportImagesItemThumbnail.Interactions,
            ReportImagesItemGet.Interactions,
            ReportImagesItemClose.Interactions,
            ReportImagesItemAddedThumbnail.Interactions,
            ReportFacilityItem.Interactions,
            ReportImpactItem.Interactions,
            ReportSendItem.Interactions,
            ReportNearbySiteItem.Interactions {
    }

    interface View extends BaseView<Presenter> {
        void showItems(List<Item> items);

        void requestImagePick();

        void showBusyDialog();

        void dismissBusyDialog();

        void showFacilityDialog(ReportFacilityItem.Type facilityType);

        /**
         * Takes a long id for the upload, which onUploadReportOK or onUploadReportNOK later
         * answers.
         */
        void uploadReportRequest(long blockingUploadReportId);

        void requestImageCapture(File imageFile);

        /**
         * Both navigation methods carry the site organization name, which ReportErrorActivity and
         * ReportDoneActivity display.
         */
        void gotoReportErrorActivity(String siteOrganizationName);

        void gotoReportDoneActivity(String siteOrganizationName);

        void gotoMyPageActivity();

        void requestReadExternalStoragePermission();

        void requestWriteExternalStoragePermission();

        void finish();

        void showInfoDialog(String message);

        void gotoReportGDPRActivity();

        /**
         * Hands over the filter, the preselected ids and the last known position;
         * ReportAddNearbySitePresenter reads only the first id of that list.
         */
        void gotoReportAddNearbySiteActivity(FilterDataBundle fdb,
                                             ArrayList<Integer> selectedSiteIds,
                                             double lastKnownLatitude,
                                             double lastKnownLongitude);
    }
}
