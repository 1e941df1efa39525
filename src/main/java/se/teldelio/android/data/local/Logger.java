/*
 * Sums elapsed times for three stages across calls and prints the totals. Each log method adds to
 * its counter instead of replacing it, so the totals grow for as long as the object lives.
 */
package se.teldelio.android.data.local;

public class Logger {

    private long updateSitesServiceTime;
    private long downloadTime;
    private long insertShapeTime;

    public void logUpdateSitesServiceTime(final long updateSitesServiceTime) {
        this.updateSitesServiceTime += updateSitesServiceTime;
    }

    public void logDownloadTime(final long downloadTime) {
        this.downloadTime += downloadTime;
    }

    public void logInsertShapeTime(final long insertShapeTime) {
        this.insertShapeTime += insertShapeTime;
    }

    @Override
    public String toString() {
        // Divides each total by 1000.0, so a logged total of 2500 prints as 2.5.
        return "Logger{" +
                "updateSitesServiceTime=" + updateSitesServiceTime / 1000.0 +
                ", downloadTime=" + downloadTime / 1000.0 +
                ", insertShapeTime=" + insertShapeTime / 1000.0 +
                '}';
    }
}
