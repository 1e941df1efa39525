/*
 * Copies a data-layer user report into the nested Report snapshot: user, nearby site id, impact
 * name, facility name, description, position and report time. Position is a plain latitude and
 * longitude pair kept inside the request.
 */
package se.teldelio.android.retrofit.model;

public class ReportRequest {

    final Report report;

    /**
     * The report's nearby site and impact item must be non-null, because both are dereferenced
     * without a check.
     */
    public ReportRequest(se.teldelio.android.data.report.Report userReport) {
        report = new Report();
        report.user_id = userReport.getUserId();
        report.site_id = userReport.getNearbySite().getId();
        report.impact = userReport.getReportImpactItemImpact().getName();
        // A report with no facility type is sent with the facility value "none".
        if (userReport.getReportFacilityItemType() == null) {
            report.facility = "none";
        } else {
            report.facility = userReport.getReportFacilityItemType().getName();
        }
        report.description = userReport.getDescription();
        // An explicit report location takes precedence over the user's location. If both are null,
        // position stays null.
        if (userReport.getLocation() != null) {
            report.position = new Position(userReport.getLocation().getLatitude(),
                                           userReport.getLocation().getLongitude());
        } else if (userReport.getUserLocation() != null) {
            report.position = new Position(userReport.getUserLocation().getLatitude(),
                                           userReport.getUserLocation().getLongitude());
        }
        report.reported_at = userReport.getReportedAt();
    }

    public Report getReport() {
        return report;
    }

    static class Position {
        double lat;
        double lon;

        public Position() { }

        public Position(double gpsLatitude, double gpsLongitude) {
            this.lat = gpsLatitude;
            this.lon = gpsLongitude;
        }
    }

    /**
     * Its fields are package-private so that the enclosing constructor can assign them directly;
     * there are getters only, no setters.
     */
    public static class Report {
        int user_id;
        int site_id;
        String impact;
        String facility;
        String description;
        String reported_at;
        Position position;

        public int getUserId() {
            return user_id;
        }

        public int getSiteId() {
            return site_id;
        }

        public String getImpact() {
            return impact;
        }

        public String getFacility() {
            return facility;
        }

        public String getDescription() {
            return description;
        }

        public Position getPosition() {
            return position;
        }

        public String getReported_at() { return reported_at; }
    }
}
