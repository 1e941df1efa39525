package se.teldelio.android.data.report;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.media.Thumbnail;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.recyclerview.item.ReportFacilityItem;
import se.teldelio.android.ui.recyclerview.item.ReportImpactItem;

/**
 * The report being written on the report screen.
 * <p>
 * The nearby site comes from one of three origins: 0 the user's location, 1 the photos' locations,
 * 2 a site the user chose (or the screen was opened for). A site from a lower origin never replaces
 * one from a higher origin.
 */
public class Report {

    /**
     * Set once; the local store keeps it in the payload, since addReport builds the ReportRequest
     * from this report.
     */
    private final int userId;
    private String description = "";
    /**
     * getThumbnails hands out this list itself, so a caller's changes are changes to the report.
     */
    private final List<Thumbnail> thumbnails = new ArrayList<>();
    private Location location;
    private Location userLocation;
    private BaseSite nearbySite;
    /**
     * -1 means no site yet, so a site from any origin (0, 1 or 2) may be set.
     */
    private int nearbySiteOrigin = -1;
    private boolean thumbnailsNearbySiteFound;
    private ReportFacilityItem.Type reportFacilityItemType;
    /**
     * Defaults to LOW, so the impact counts as complete until it is set to null.
     */
    private ReportImpactItem.Impact reportImpactItemImpact = ReportImpactItem.Impact.LOW;
    private boolean gdprAccepted;
    private String reportedAt;

    public Report(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void addThumbnail(int position, Thumbnail thumbnail) {
        // The position must be between 0 and the list size, or ArrayList throws
        // IndexOutOfBoundsException.
        thumbnails.add(position, thumbnail);
    }

    public void removeThumbnail(int position) {
        // The int removes by index, not by object.
        thumbnails.remove(position);
    }

    public boolean isThumbnailsAvailable() {
        return !thumbnails.isEmpty();
    }

    /**
     * @return whether one of the photos tells where it was taken
     */
    public boolean isThumbnailsLocationOk() {
        return location != null;
    }

    /**
     * @return whether a report-enabled site was found near the photos' location
     */
    public boolean isThumbnailsNearbySiteOk() {
        return thumbnailsNearbySiteFound;
    }

    /**
     * @return the location of the photos, if any
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * @return the location shown on the report: the photos' location, else the user's
     */
    public Location getReportLocationItemLocation() {
        // The photos' location wins over the user's, even if the user's location is newer.
        return location != null ? location : userLocation;
    }

    public BaseSite getNearbySite() {
        return nearbySite;
    }

    public void setNearbySite(BaseSite nearbySite, int origin) {
        // Recorded before the origin check, so it follows the photo lookup even when a chosen site
        // (origin 2) is kept.
        if (origin == 1) {
            thumbnailsNearbySiteFound = nearbySite != null;
        }
        // An equal origin replaces the site. Example: with origin 2 set, a call with origin 0 or 1
        // changes nothing.
        if (origin < nearbySiteOrigin) {
            return;
        }
        this.nearbySite = nearbySite;
        // Clearing with null resets the origin to -1, so a lower origin may set a site again.
        this.nearbySiteOrigin = nearbySite != null ? origin : -1;
    }

    public ReportFacilityItem.Type getReportFacilityItemType() {
        return reportFacilityItemType;
    }

    public void setReportFacilityItemType(ReportFacilityItem.Type reportFacilityItemType) {
        this.reportFacilityItemType = reportFacilityItemType;
    }

    public ReportImpactItem.Impact getReportImpactItemImpact() {
        return reportImpactItemImpact;
    }

    public void setReportImpactItemImpact(ReportImpactItem.Impact reportImpactItemImpact) {
        this.reportImpactItemImpact = reportImpactItemImpact;
    }

    public boolean isGDPRAccepted() {
        return gdprAccepted;
    }

    public void setGdprAccepted(boolean gdprAccepted) {
        this.gdprAccepted = gdprAccepted;
    }

    public String getReportedAt() {
        return reportedAt;
    }

    public void setReportedAt(String reportedAt) {
        this.reportedAt = reportedAt;
    }

    public boolean isDescriptionComplete() {
        // Text of only whitespace does not count.
        return description != null && !description.trim().isEmpty();
    }

    /**
     * Photos are optional.
     */
    public boolean isThumbnailsComplete() {
        return true;
    }

    public boolean isLocationComplete() {
        // A chosen site (origin 2) completes the location even when neither location is known.
        return getReportLocationItemLocation() != null || nearbySiteOrigin == 2;
    }

    public boolean isNearbySiteComplete() {
        return nearbySite != null;
    }

    /**
     * The facility is optional (sent as "none").
     */
    public boolean isFacilityComplete() {
        return true;
    }

    public boolean isImpactComplete() {
        return reportImpactItemImpact != null;
    }

    public boolean isGDPRComplete() {
        return gdprAccepted;
    }

    public boolean isCompleteForPersisting() {
        return isDescriptionComplete() && isThumbnailsComplete() && isLocationComplete()
                && isNearbySiteComplete() && isFacilityComplete() && isImpactComplete() && isGDPRComplete();
    }
}
