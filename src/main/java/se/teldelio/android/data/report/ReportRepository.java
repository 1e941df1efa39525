package se.teldelio.android.data.report;

import java.util.List;

import se.teldelio.android.retrofit.model.ReportRequest;

/**
 * Stores reports (payload, remote id once created, image files still to upload) until they are uploaded.
 */
public interface ReportRepository {

    /**
     * @return the local id of the stored report
     */
    long addReport(Report report);

    /**
     * @return the oldest stored report, null if there is none
     */
    ReportDataBundle getReport();

    ReportRequest getReport(long id);

    List<Long> getReportIds();

    boolean exists(long id);

    void deleteReport(long id);

    /**
     * Stores the id the backend gave the report.
     *
     * @return the number of updated reports
     */
    int updateReport(long id, String remoteId);

    boolean remoteIdExists(long id);

    String getRemoteId(long id);

    boolean imagesLeft(long id);

    List<ReportRepositoryImpl.Image> getImages(long id);

    void deleteImage(long imageId);
}
