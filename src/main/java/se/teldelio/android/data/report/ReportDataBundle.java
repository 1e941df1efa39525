package se.teldelio.android.data.report;

import se.teldelio.android.retrofit.model.ReportRequest;

/**
 * A stored report: its local id and the payload that is sent.
 */
public class ReportDataBundle {

    /**
     * The row id from ReportRepository.addReport, not the id the backend gives the report.
     */
    private final long reportId;
    private final ReportRequest reportRequest;

    public ReportDataBundle(long reportId, ReportRequest reportRequest) {
        this.reportId = reportId;
        this.reportRequest = reportRequest;
    }

    public long getReportId() {
        return reportId;
    }

    public ReportRequest getReportRequest() {
        return reportRequest;
    }
}
