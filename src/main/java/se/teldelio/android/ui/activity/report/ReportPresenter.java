/*
 * Runs the problem-report screen. The constructor turns away users who are not logged in;
 * otherwise it creates a Report for the current user and builds the list of recycler items from
 * it. Each user action updates that Report, rebuilds the items and pushes them to the view with
 * showItems. The images section switches between the chosen thumbnails and an image picker. The
 * nearby site comes from a given site id (origin 2), the user's location (origin 0) or the
 * thumbnails' locations (origin 1), found by searching local sites that accept reports. Sending
 * saves the report locally, and the view then uploads it by id.
 */
package se.teldelio.android.ui.activity.report;

import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.media.MediaRepository;
import se.teldelio.android.data.media.Thumbnail;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.data.report.ReportRepository;
import se.teldelio.android.permission.GlobalHelper;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ReportDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.ReportFacilityItem;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItem;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemAdd;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemAddedThumbnail;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemCapture;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemClose;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemGet;
import se.teldelio.android.ui.recyclerview.item.ReportImagesItemThumbnail;
import se.teldelio.android.ui.recyclerview.item.ReportImagesLocationItem;
import se.teldelio.android.ui.recyclerview.item.ReportImpactItem;
import se.teldelio.android.ui.recyclerview.item.ReportLocationItem;
import se.teldelio.android.ui.recyclerview.item.ReportNearbySiteItem;
import se.teldelio.android.ui.recyclerview.item.ReportSendItem;
import se.teldelio.android.util.FileUtils;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.TextUtils;

public class ReportPresenter implements ReportContract.Presenter {

    private static final String TAG = ReportPresenter.class.getSimpleName();

    /**
     * A value of -1 means no site was given. When a site is given, it fixes the nearby site,
     * location updates no longer search for one, and site searches are limited to that site's
     * organization.
     */
    private final int siteId;
    /**
     * A value of -1 means no guide. It is read only in injectReportEnabledOnly, and only when
     * siteId is -1.
     */
    private final int guideId;

    private final TeldelioRepository nkr;
    private final MeRepository meRepository;
    private final MediaRepository mediaRepository;
    private final ReportRepository reportRepository;

    private final ReportContract.View view;

    /**
     * buildReportItems fills this same list instance in place, and that instance is what every
     * showItems call hands to the view.
     */
    private List<Item> reportItems;
    // Since the reportImagesItem is refreshed dynamically, hold a reference to that particular item
    private ReportImagesItem reportImagesItem;
    /**
     * The thumbnails the user has added, as items, ending with the ReportImagesItemAdd entry
     * placed by the constructor. Adds and removes use the same index here and in reportData, so
     * the two lists stay aligned. Example: [Add] gets a new item at 0, giving [T0, Add]; the next
     * add goes to 1.
     */
    private List<Item> addedThumbnails;
    /**
     * The picker list. The position passed to onAddThumbnailClicked indexes it. Media thumbnail n
     * sits at n + 2, after the close and capture entries.
     */
    private List<Item> thumbnails;
    // Since the reportLocationItem is refreshed dynamically, hold a reference to that particular item
    private ReportLocationItem reportLocationItem;

    private Report reportData;

    private String requestOwner;

    public ReportPresenter(int siteId,
                           int guideId,
                           TeldelioRepository nkr,
                           MeRepository meRepository,
                           MediaRepository mediaRepository,
                           ReportRepository reportRepository,
                           ReportContract.View view) {
        this.siteId = siteId;
        this.guideId = guideId;
        this.nkr = nkr;
        this.meRepository = meRepository;
        this.mediaRepository = mediaRepository;
        this.reportRepository = reportRepository;
        this.view = view;
        // Without a login the view is sent to My Page and closed. The early return leaves
        // reportData and the item lists null and never registers this presenter with the view.
        if (!meRepository.isLoggedIn()) {
            view.gotoMyPageActivity();
            view.finish();
            return;
        }
        // The report is bound to the logged-in user's id.
        reportData = new Report(meRepository.getMe().getId());
        // A given site becomes the nearby site (origin 2) before the first build, so the first
        // list already shows it.
        if (siteId != -1) {
            updateNearbySite(siteId);
        }
        // The items are built before addedThumbnails exists, because building reads only
        // reportData and reportImagesItem.
        reportItems = new ArrayList<>();
        buildReportItems();
        addedThumbnails = new ArrayList<>();
        addedThumbnails.add(new ReportImagesItemAdd());
        thumbnails = new ArrayList<>();
        view.setPresenter(this);
    }

    /**
     * The image item is created once and then reused, so its content (the added list or the
     * picker) survives every rebuild. All other items are created fresh from reportData in a fixed
     * order: description, images, location, an optional images-location item, nearby site,
     * facility, impact, send.
     */
    private void buildReportItems() {
        if (reportImagesItem == null) {
            reportImagesItem = new ReportImagesItem(R.string.report_images_item_title);
        }
        reportItems.clear();
        reportItems.add(new ReportDescriptionItem(R.string.report_description_item_title, reportData));
        reportItems.add(reportImagesItem);
        // Reassigned on every rebuild, so this field always points at the location item in the
        // current list.
        reportLocationItem = new ReportLocationItem(R.string.report_location_item_title, reportData);
        reportItems.add(reportLocationItem);
        // The images-location item is added only when thumbnails exist and either their location
        // check or their nearby-site check fails.
        if (reportData.isThumbnailsAvailable()) {
            if (!reportData.isThumbnailsLocationOk() || !reportData.isThumbnailsNearbySiteOk()) {
                reportItems.add(new ReportImagesLocationItem(reportData));
            }
        }
        reportItems.add(new ReportNearbySiteItem(R.string.report_nearby_site_item_title, reportData));
        reportItems.add(new ReportFacilityItem(R.string.report_facility_item_title, reportData));
        reportItems.add(new ReportImpactItem(R.string.report_impact_item_title, reportData));
        reportItems.add(new ReportSendItem(reportData));
    }

    @Override
    public void start() {
        // Shows the items first, then fills the images item with the added list, which at first
        // holds only the add entry.
        view.showItems(reportItems);
        updateReportImagesItemWithAddedThumbnails();
    }

    @Override
    public void onToolbarCloseButtonClicked() {
        view.finish();
    }

    @Override
    public void onRequestReadExternalStorageGranted() {
        updateReportImagesItemWithThumbnailsWithImages();
    }

    @Override
    public void onRequestReadExternalStorageDenied() {
        updateReportImagesItemWithThumbnailsWithoutImages();
    }

    @Override
    public void onRequestWriteExternalStorageGranted() {
        // Once write permission is granted, goes on with the capture that onCaptureClicked could
        // not start.
        view.requestImageCapture(FileUtils.createImageFile());
    }

    @Override
    public void onRequestWriteExternalStorageDenied() {
        // ignore, nothing to do
    }

    @Override
    public void onRequestImageCaptureResultOK(File imageFile) {
        // The captured file becomes a thumbnail in the added list, and the images item switches
        // back from the picker to that list.
        addToAddedThumbnails(mediaRepository.getThumbnail(imageFile));
        updateReportImagesItemWithAddedThumbnails();
    }

    @Override
    public void onRequestImageCaptureResultCanceled() {
        // ignore, nothing to do
    }

    @Override
    public void onRequestImagePickResultOK(Uri data) {
        // The picked content Uri is copied to a temporary file so it can go through the same
        // thumbnail path as a captured image.
        File imageFile = FileUtils.toTemporaryFile(data);
        addToAddedThumbnails(mediaRepository.getThumbnail(imageFile));
        updateReportImagesItemWithAddedThumbnails();
    }

    @Override
    public void onRequestImagePickResultCanceled() {
        // ignore, nothing to do
    }

    @Override
    public void onReportFacilityItemTypeChanged(ReportFacilityItem.Type reportFacilityItemType) {
        reportData.setReportFacilityItemType(reportFacilityItemType);
        buildReportItems();
        view.showItems(reportItems);
    }

    @Override
    public void onLocationChanged(Location userLocation) {
        reportData.setUserLocation(userLocation);
        // Only without a given site does the user's location choose the nearby site. That search
        // replaces whatever site is currently set, including one set from thumbnails or added by
        // the user.
        if (siteId == -1) {
            findAndUpdateNearbySiteBasedOnUserLocation();
        }
        buildReportItems();
        view.showItems(reportItems);
    }

    @Override
    public void onNearbySiteAdded(int siteId) {
        // A site the user adds is stored with origin 2, the same origin used for a given site.
        updateNearbySite(siteId);
        buildReportItems();
        view.showItems(reportItems);
    }

    @Override
    public void onUploadReportOK() {
        view.dismissBusyDialog();
        // The nearby site's organization name is passed to the confirmation screen.
        view.gotoReportDoneActivity(reportData.getNearbySite().getOrganizationName());
    }

    @Override
    public void onUploadReportNOK() {
        view.dismissBusyDialog();
        view.gotoReportErrorActivity(reportData.getNearbySite().getOrganizationName());
    }

    @Override
    public void onDescriptionTextChanged(String s) {
        // Only the text is stored; the list is not rebuilt, so typing does not refresh the items.
        reportData.setDescription(s);
    }

    @Override
    public void onAddClicked() {
        // With read permission, opens the picker with media thumbnails. Otherwise it asks for
        // permission, and the result callbacks open the picker with or without images.
        if (GlobalHelper.readExternalStorageGranted(GlobalState.getContext())) {
            updateReportImagesItemWithThumbnailsWithImages();
        } else {
            requestOwner = "onAddClicked";
            view.requestReadExternalStoragePermission();
        }
    }

    /**
     * Takes the first row of a report-enabled site search around the user's location as the nearby
     * site. Each cursor is closed before the next query. No location or no rows stores a null
     * site, still with origin 0.
     */
    private void findAndUpdateNearbySiteBasedOnUserLocation() {
        Location location = reportData.getUserLocation();
        BaseSite baseSite = null;
        if (location != null) {
            FilterDataBundle reportBundle =
                    new FilterDataBundle.Builder()
                            .setLatLng(location)
                            .build();
            Cursor cursor = nkr.getLocalTeldelioDataSource().searchSites(injectReportEnabledOnly(reportBundle), false);
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                cursor.close();
                baseSite = nkr.getLocalTeldelioDataSource().getBaseSite(id);
            } else {
                cursor.close();
            }
        }
        // origin 0: based on the user location
        reportData.setNearbySite(baseSite, 0);
    }

    /**
     * Runs two passes over the thumbnails. In the first pass, the first thumbnail whose location
     * yields a site sets both the location and the site. Failing that, the site is cleared, and
     * the first thumbnail with any location sets the location. Example: [no location, A without a
     * site, B with site S] gives location B and site S. If B had no site, the result is site null
     * and location A.
     */
    private void findAndUpdateNearbySiteThumbnails() {
        // first, check for nearby site with each thumbnail location
        for (Thumbnail thumbnail : reportData.getThumbnails()) {
            Location location = thumbnail.getLocation();
            if (location != null) {
                BaseSite nearbySite = findNearbySite(location);
                if (nearbySite != null) {
                    reportData.setLocation(location);
                    // origin 1: based on the thumbnails
                    reportData.setNearbySite(nearbySite, 1);
                    return;
                }
            }
        }
        // none found, set nearby site null
        reportData.setNearbySite(null, 1);
        // second, check for any thumbnail location
        for (Thumbnail thumbnail : reportData.getThumbnails()) {
            Location location = thumbnail.getLocation();
            if (location != null) {
                reportData.setLocation(location);
                return;
            }
        }
        // none found, set location null
        reportData.setLocation(null);
    }

    /**
     * Runs the same report-enabled search as the user-location case and takes the first row. The
     * distance check passes for any finite distance, so the first matching site is returned.
     */
    private BaseSite findNearbySite(Location location) {
        BaseSite nearbySite = null;
        FilterDataBundle reportBundle =
                new FilterDataBundle.Builder()
                        .setLatLng(location)
                        .build();
        Cursor cursor = nkr.getLocalTeldelioDataSource().searchSites(injectReportEnabledOnly(reportBundle), false);
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            nearbySite = nkr.getLocalTeldelioDataSource().getBaseSite(id);
        } else {
            cursor.close();
        }
        if (nearbySite != null) {
            // Wraps the site's coordinates in a Location so distanceTo can measure the metres from
            // the searched location.
            Location nearbySiteLocation = new Location("");
            nearbySiteLocation.setLatitude(nearbySite.getLatitude());
            nearbySiteLocation.setLongitude(nearbySite.getLongitude());
            if (location.distanceTo(nearbySiteLocation) < Float.MAX_VALUE) {
                return nearbySite;
            }
        }
        return null;
    }

    private void updateNearbySite(int siteId) {
        // -1 gives no site, which is stored as null with origin 2.
        BaseSite baseSite = siteId != -1 ? nkr.getLocalTeldelioDataSource().getBaseSite(siteId) : null;
        // origin 2: based on a given site
        reportData.setNearbySite(baseSite, 2);
    }

    private void addToAddedThumbnails(Thumbnail thumbnail) {
        // Inserting at size - 1 puts the new thumbnail just before the trailing add entry. The
        // clamp handles an empty list. The same index is used in reportData.
        int position = addedThumbnails.size() - 1; // insert before the 'add' item
        if (position < 0) position = 0;
        addedThumbnails.add(position, new ReportImagesItemAddedThumbnail(thumbnail));
        // sync the report data
        reportData.addThumbnail(position, thumbnail);
        // find out if there is a nearby site for the added thumbnail
        findAndUpdateNearbySiteThumbnails();
        // rebuild the report items and refresh to reflect changes
        buildReportItems();
        view.showItems(reportItems);
    }

    private void removeFromAddedThumbnails(int position) {
        // The same index is removed from both addedThumbnails and reportData, which keeps them
        // aligned.
        addedThumbnails.remove(position);
        // sync the report data
        reportData.removeThumbnail(position);
        // find out if there is still a nearby site for the remaining thumbnails
        findAndUpdateNearbySiteThumbnails();
        // rebuild the report items and refresh to reflect changes
        buildReportItems();
        view.showItems(reportItems);
    }

    private void updateReportImagesItemWithAddedThumbnails() {
        reportImagesItem.updateData(addedThumbnails);
    }

    /**
     * Builds the picker as close, capture, each media thumbnail, then a get entry only if any
     * media thumbnails exist. Example: three images give six items, with the thumbnails at
     * positions 2 to 4.
     */
    private void updateReportImagesItemWithThumbnailsWithImages() {
        thumbnails.clear();
        thumbnails.add(new ReportImagesItemClose());
        thumbnails.add(new ReportImagesItemCapture());
        List<Thumbnail> mediaThumbnails = mediaRepository.getThumbnails();
        for (Thumbnail thumbnail : mediaThumbnails) {
            thumbnails.add(new ReportImagesItemThumbnail(thumbnail));
        }
        if (!mediaThumbnails.isEmpty()) {
            thumbnails.add(new ReportImagesItemGet());
        }
        reportImagesItem.updateData(thumbnails);
    }

    /**
     * Without read permission the picker offers only close and capture.
     */
    private void updateReportImagesItemWithThumbnailsWithoutImages() {
        thumbnails.clear();
        thumbnails.add(new ReportImagesItemClose());
        thumbnails.add(new ReportImagesItemCapture());
        reportImagesItem.updateData(thumbnails);
    }

    @Override
    public void onCaptureClicked() {
        Log.d(TAG, "onCaptureClicked");
        // Capture needs write permission to create the image file. When the permission is granted
        // later, onRequestWriteExternalStorageGranted starts the capture; a denial is ignored.
        if (GlobalHelper.writeExternalStorageGranted(GlobalState.getContext())) {
            view.requestImageCapture(FileUtils.createImageFile());
        } else {
            requestOwner = "onCaptureClicked";
            view.requestWriteExternalStoragePermission();
        }
    }

    @Override
    public void onAddThumbnailClicked(int position) {
        Log.d(TAG, "onAddThumbnailClicked " + position);
        // The position indexes the picker list, so it must point at a thumbnail entry. Afterwards
        // the images item goes back to the added list, closing the picker.
        addToAddedThumbnails(((ReportImagesItemThumbnail) thumbnails.get(position)).getThumbnail());
        updateReportImagesItemWithAddedThumbnails();
    }

    @Override
    public void onGetClicked() {
        Log.d(TAG, "onGetClicked");
        // Let the user pick an image
        view.requestImagePick();
    }

    @Override
    public void onCloseClicked() {
        Log.d(TAG, "onCloseClicked");
        // Closing the picker shows the added list again without changing it.
        updateReportImagesItemWithAddedThumbnails();
    }

    @Override
    public void onRemoveAddedThumbnailClicked(int position) {
        Log.d(TAG, "onRemoveAddedThumbnailClicked " + position);
        // The position indexes addedThumbnails, which lines up with reportData's thumbnails.
        removeFromAddedThumbnails(position);
        updateReportImagesItemWithAddedThumbnails();
    }

    @Override
    public void onFacilityClicked() {
        Log.d(TAG, "onFacilityClicked");
        // The dialog opens with the report's current facility type.
        view.showFacilityDialog(reportData.getReportFacilityItemType());
    }

    @Override
    public void onReportImpactItemImpactSelected(ReportImpactItem.Impact impact) {
        Log.d(TAG, "onReportImpactItemImpactSelected " + impact);
        // The list is rebuilt so the items, such as the send item, reflect the new impact.
        reportData.setReportImpactItemImpact(impact);
        buildReportItems();
        view.showItems(reportItems);
    }

    @Override
    public void onGDPRChanged(boolean gdprAccepted) {
        Log.d(TAG, "onGDPRChanged " + gdprAccepted);
        // The list is rebuilt so the items reflect the new consent state.
        reportData.setGdprAccepted(gdprAccepted);
        buildReportItems();
        view.showItems(reportItems);
    }

    @Override
    public void onWhatIsGDPRClicked() {
        Log.d(TAG, "onWhatIsGDPRClicked");
        view.gotoReportGDPRActivity();
    }

    @Override
    public void onSendButtonClicked() {
        Log.d(TAG, "onSendButtonClicked");
        // A complete report gets an ISO 8601 time stamp and is saved locally to get an id. The
        // view then uploads it by that id, and onUploadReportOK or onUploadReportNOK dismisses the
        // busy dialog.
        if (reportData.isCompleteForPersisting()) {
            view.showBusyDialog();
            // Add the report at this point
            reportData.setReportedAt(TextUtils.printISO8601DateTime(DateTime.now()));
            long reportId = reportRepository.addReport(reportData);
            // Request the upload of the added report
            view.uploadReportRequest(reportId);
        } else {
            // Lists the title of each incomplete section on its own line under the label. Example:
            // with the description and impact missing, the message is label + "\n" + description
            // title + "\n" + impact title.
            StringBuilder sb = new StringBuilder(GlobalState.getContext().getString(R.string.report_send_item_missing_fields_label))
                    .append(reportData.isDescriptionComplete() ? "" : "\n" + GlobalState.getContext().getString(R.string.report_description_item_title))
                    .append(reportData.isThumbnailsComplete() ? "" : "\n" + GlobalState.getContext().getString(R.string.report_images_item_title))
                    .append(reportData.isLocationComplete() ? "" : "\n" + GlobalState.getContext().getString(R.string.report_location_item_title))
                    .append(reportData.isNearbySiteComplete() ? "" : "\n" + GlobalState.getContext().getString(R.string.report_nearby_site_item_title))
                    .append(reportData.isFacilityComplete() ? "" : "\n" + GlobalState.getContext().getString(R.string.report_facility_item_title))
                    .append(reportData.isImpactComplete() ? "" : "\n" + GlobalState.getContext().getString(R.string.report_impact_item_title))
                    .append(reportData.isGDPRComplete() ? "" : "\n" + GlobalState.getContext().getString(R.string.report_send_item_title));
            view.showInfoDialog(sb.toString());
        }
    }

    @Override
    public void onNearbySiteClicked() {
        Log.d(TAG, "onNearbySiteClicked");
        // Opens the add-site screen only when there is both a location and a current nearby site.
        // The current site's id goes in as the site filter.
        Location location = getLocation();
        if (location != null) {
            FilterDataBundle reportBundle =
                    new FilterDataBundle.Builder()
                            .setLatLng(location)
                            .build();
            ArrayList<Integer> siteFilter = ListUtils.asArrayList(new Integer[]{reportData.getNearbySite().getId()});
            view.gotoReportAddNearbySiteActivity(injectReportEnabledOnly(reportBundle), siteFilter, location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Prefers the report location, which may come from a thumbnail, over the user location. Both
     * choices need a nearby site; otherwise the result is null.
     */
    private Location getLocation() {
        if (reportData.getLocation() != null && reportData.getNearbySite() != null) {
            // Note: the location can be from one of the thumbnails
            return reportData.getLocation();
        }
        if (reportData.getUserLocation() != null && reportData.getNearbySite() != null) {
            return reportData.getUserLocation();
        }
        return null;
    }

    /**
     * Copies the bundle and limits it to sites that accept reports. A given site limits the search
     * to its organization. Otherwise a given guide limits it to the guide's organizations. With
     * neither, no organization filter is added.
     */
    private FilterDataBundle injectReportEnabledOnly(FilterDataBundle filterDataBundle) {
        FilterDataBundle.Builder reportBundleBuilder =
                new FilterDataBundle.Builder(filterDataBundle)
                        .setReportEnabledOnly(true);
        if (siteId != -1) {
            // Note: when report is started from a site, restrict search to same organization only
            ArrayList<Integer> organizationsFilter =
                    ListUtils.asArrayList(new Integer[]{nkr.getLocalTeldelioDataSource().getOrganization(siteId)});
            reportBundleBuilder.setOrganizationIds(organizationsFilter);
        } else if (guideId != -1) {
            // Note: when report is started from a guide, restrict search to guide organizations
            ArrayList<Integer> organizationsFilter = new ArrayList<>();
            organizationsFilter.addAll(nkr.getLocalTeldelioDataSource().getOrganizations(guideId));
            reportBundleBuilder.setOrganizationIds(organizationsFilter);
        }
        return reportBundleBuilder.build();
    }
}
