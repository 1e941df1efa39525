/*
 * Uploads locally stored reports and their images to the backend on a worker thread, then
 * announces the outcome with a local broadcast. onHandleIntent checks connectivity, builds the
 * repositories, and runs process for a single report id or for every stored id. For each report,
 * process uses two flags to choose whether to send the payload, the images, both, or nothing. A
 * report is deleted locally only after process returns OK. The broadcast carries 0 on success and
 * 1 on any failure, including having no network.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import se.teldelio.android.Injection;
import se.teldelio.android.connectivity.Connectivity;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.report.ReportRepository;
import se.teldelio.android.data.report.ReportRepositoryImpl;

public class UploadReportService extends IntentService {

    private static final String TAG = UploadReportService.class.getSimpleName();

    /**
     * Internal result codes for process and the upload helpers; they become the broadcast values 0
     * and 1 only at the end of onHandleIntent.
     */
    private static final int OK = 1;
    private static final int NOT_OK = -1;

    /**
     * Both repositories are assigned in onHandleIntent before any call to process, and the helpers
     * depend on that order.
     */
    private MeRepository meRepository;
    private ReportRepository reportRepository;

    /**
     * Passing -1 as id asks the service to upload every stored report instead of a single one.
     */
    public static Intent makeIntent(Context context, long id) {
        Intent intent = new Intent(context, UploadReportService.class);
        intent.putExtra("EXTRA_REPORT_ID", id);
        return intent;
    }

    public UploadReportService() {
        super(TAG);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onHandleIntent(Intent intent) {
        // When offline, failure is broadcast at once and the repositories are never built.
        boolean isConnected = Connectivity.from(this).isConnected();
        if (!isConnected) {
            Intent i = new Intent();
            i.setAction("se.teldelio.android.ACTION_UPLOAD_REPORT");
            i.putExtra("se.teldelio.android.ACTION_RESULT", 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            return;
        }

        meRepository = Injection.provideMeRepository(Injection.provideTeldelioRepository(this));
        reportRepository = Injection.provideReportRepository(this);

        // Starts as failure (the same value as NOT_OK), so an intent without the id extra ends in
        // a broadcast of 1.
        int result = -1;

        if (intent.hasExtra("EXTRA_REPORT_ID")) {
            long id = intent.getExtras().getLong("EXTRA_REPORT_ID");

            // An id of -1 means all stored reports
            if (id == -1) {
                // One failed report makes the batch result fail but does not stop the loop, and
                // reports that succeed are still deleted; with no stored ids the loop never runs
                // and the result is OK.
                boolean allInOk = true;
                for (Long reportId : reportRepository.getReportIds()) {
                    int res = process(reportId);
                    if (res == OK) {
                        reportRepository.deleteReport(reportId);
                    } else {
                        allInOk = false;
                    }
                }

                if (allInOk) {
                    result = OK;
                }
            } else {
                result = process(id);
                if (result == OK) {
                    reportRepository.deleteReport(id);
                }
            }
        }


        Intent i = new Intent();
        i.setAction("se.teldelio.android.ACTION_UPLOAD_REPORT");
        i.putExtra("se.teldelio.android.ACTION_RESULT", result == OK ? 0 : 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    private int process(long id) {
        // A missing login or an unknown local id fails without contacting the backend.
        if (!meRepository.isLoggedIn() || !reportRepository.exists(id)) {
            return NOT_OK;
        }

        // A stored remote id means the payload was already sent, and leftover images mean uploads
        // remain; for example, a remote id with no images left returns OK at once, so a retry
        // after partial success skips the finished steps.
        boolean remoteIdExists = reportRepository.remoteIdExists(id);
        boolean imagesLeft = reportRepository.imagesLeft(id);

        if (remoteIdExists && !imagesLeft) {
            return OK;
        } else if (remoteIdExists && imagesLeft) {
            return uploadImages(id);
        } else if (!remoteIdExists && !imagesLeft) {
            return uploadPayload(id);
        } else if (!remoteIdExists && imagesLeft) {
            return uploadPayloadAndImages(id);
        }

        return OK;
    }

    private int uploadPayload(long id) {
        // Success needs a non-empty remote id from the backend and at least one local row updated
        // to store it; uploadImages later reads that stored id.
        String remoteId = meRepository.createReport(reportRepository.getReport(id));

        return remoteId != null && !remoteId.isEmpty() && reportRepository.updateReport(id, remoteId) > 0 ? OK : NOT_OK;
    }

    private int uploadImages(long id) {
        String remoteId = reportRepository.getRemoteId(id);

        if (remoteId != null && !remoteId.isEmpty()) {

            boolean allOk = true;

            // Each uploaded image is deleted locally right away, so a later run retries only the
            // images that failed.
            for (ReportRepositoryImpl.Image image : reportRepository.getImages(id)) {

                File file = new File(image.getPath());

                if (meRepository.createImage(remoteId, file) != null) {
                    reportRepository.deleteImage(image.getId());
                } else {
                    allOk = false;
                }
            }

            return allOk ? OK : NOT_OK;
        }

        // With no remote id there is nothing to attach images to, and this path still returns OK.
        return OK;
    }

    private int uploadPayloadAndImages(long id) {
        // Images are sent only after the payload succeeds, because they are attached through the
        // remote id that the payload step stores.
        int uploadPayloadResult = uploadPayload(id);
        return uploadPayloadResult == OK ? uploadImages(id) : uploadPayloadResult;
    }

}
