/*
 * Downloads the tile zip archive for one uuid into the cache directory and extracts it into the
 * tiles directory, keeping the uuid's row in the status database up to date. run reads the stored
 * status: from "pending_download" or "idle" it clears any old zip and downloads, then it reads the
 * status again and unpacks only if it is now "pending_unpack". Each status change is upserted
 * through the status database and broadcast via the DataBroadcaster. The cached zip is deleted at
 * the end of run.
 */
package se.teldelio.android.data.service;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import se.teldelio.android.GlobalState;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.util.FileUtils;
import se.teldelio.android.util.Stopwatch;

public class MapTilesDownloadTask implements Runnable {
    private static final String TAG = MapTilesDownloadTask.class.getSimpleName();

    /**
     * Selects both the zip filename and the status row that this task reads and writes.
     */
    private final String uuid;
    private final DataBroadcaster dataBroadcaster;

    public MapTilesDownloadTask(String uuid, DataBroadcaster dataBroadcaster) {
        this.uuid = uuid;
        this.dataBroadcaster = dataBroadcaster;
    }

    @Override
    public void run() {
        StatusDataDownloaderDatabase.StatusItem currentStatus = getCurrentStatus();
        // Only these two states start a download. A row already in "pending_unpack" skips straight
        // to unpacking, and a row in any other state only gets its cached zip deleted.
        if (currentStatus != null && (currentStatus.getData1().equals("pending_download") ||
                currentStatus.getData1().equals("idle"))) {
            beforeDownload();
            download();
        }

        // Read again because download() has just changed the status; after a failed download it is
        // "pending_download_error", so unpacking is skipped.
        currentStatus = getCurrentStatus();
        if (currentStatus != null && currentStatus.getData1().equals("pending_unpack")) {
            unpack();
        }

        // Removes the zip after extraction or a failed attempt, so a later run always downloads
        // afresh.
        deleteFiles();

    }

    /**
     * For uuid "abc" this gives "tiles_abc.zip", used for both the cache file and the download
     * URL.
     */
    private String getZipFilename() {
        return "tiles_" + uuid + ".zip";
    }

    private StatusDataDownloaderDatabase.StatusItem getCurrentStatus() {
        return StatusDataDownloaderDatabase.getInstance(GlobalState.getContext()).getStatus(uuid);
    }

    /**
     * Stores the byte count as a decimal string plus an SI-formatted string; if the row no longer
     * exists nothing is written.
     */
    private void updateSize(long sizeInBytes) {
        StatusDataDownloaderDatabase.StatusItem currentStatus = getCurrentStatus();
        if (currentStatus == null) return;
        StatusDataDownloaderDatabase.StatusItem statusItem = new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder(currentStatus)
                .setSize(Long.toString(sizeInBytes))
                .setHumanReadableSize(FileUtils.humanReadableByteCountSI(sizeInBytes))
                .build();
        StatusDataDownloaderDatabase.getInstance(GlobalState.getContext()).upsert(statusItem);
    }


    /**
     * Builds from the row as it is now, so only the status field changes; with no row there is
     * neither an upsert nor a broadcast.
     */
    private void updateStatusAndNotify(String status) {

        StatusDataDownloaderDatabase.StatusItem statusItem = getCurrentStatus();

        if (statusItem == null) return;

        statusItem = new StatusDataDownloaderDatabase.StatusItem.MapTileBuilder(statusItem)
                .setStatus(status)
                .build();

        StatusDataDownloaderDatabase.getInstance(GlobalState.getContext()).upsert(statusItem);

        dataBroadcaster.notifyMapTilesDataStatusChanged(statusItem);
    }

    /**
     * Creates the cache directory first so the download has somewhere to write, then drops any
     * leftover zip.
     */
    private void beforeDownload() {
        makeDirs();
        deleteFiles();
    }

    private void makeDirs() {
        File directory = new File(GlobalState.getCachePath());
        if (!directory.exists()) {
            // mkdir creates only the last path component, so the parent of the cache path must
            // already exist.
            directory.mkdir();
        }
    }

    private void deleteFiles() {
        boolean deleted = false;
        File file = new File(GlobalState.getCachePath(), getZipFilename());

        if (file.exists()) {
            deleted = file.delete();
        }

        // Logs only when a file was actually deleted.
        if (deleted) Log.d(TAG, "deleteFiles(" + getZipFilename() + (deleted ? " deleted" : "false"));

    }

    private void download() {
        // Marks the row as downloading before any network work, so listeners see the change even
        // when the row was "idle".
        updateStatusAndNotify("pending_download");
        boolean downloadError = false;

        try {

            File outputFile = new File(GlobalState.getCachePath(), getZipFilename());
            URL url = new URL(RestClient.withBaseUrl("https://downloads.example/" + getZipFilename()));
            URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            // Passing false truncates any existing file instead of appending.
            OutputStream output = new FileOutputStream(outputFile, false);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((count = input.read(data)) != -1) {
                total += count;

                output.write(data, 0, count);
            }

            output.flush();

            output.close();
            input.close();

        } catch (Exception ex) {
            downloadError = true;
        }

        if (downloadError) {
            updateStatusAndNotify("pending_download_error");
        } else {
            updateStatusAndNotify("pending_unpack");
        }

    }

    private void unpack() {
        File file = new File(GlobalState.getCachePath(), getZipFilename());
        // With no zip on disk there is nothing to extract, so the row goes straight to the unpack
        // error state.
        if (!file.exists()) {
            updateStatusAndNotify("pending_unpack_error");
            return;
        }

        Log.d(TAG, "zipFile " + getZipFilename() + " exists");

        UnZipResult result = unzip();
        Log.d(TAG, "zipFile " + getZipFilename() + "entries: " + result.count + " uncompressed size: " + FileUtils.humanReadableByteCountSI(result.size));

        // The size is stored even on failure and then covers only the entries counted before the
        // failure.
        updateSize(result.size);
        updateStatusAndNotify(result.success ? "complete" : "pending_unpack_error");

    }

    /**
     * The first pass checks that every entry resolves inside the tiles directory and sums count
     * and uncompressed size. One bad entry throws before extractAll, so nothing is extracted. A
     * failed result still carries the partial totals.
     */
    private UnZipResult unzip() {
        Stopwatch stopwatch = new Stopwatch();
        String targetDestinationPath = GlobalState.getTilesPath();
        String zipSourcePath = GlobalState.getCachePath() + File.separator + getZipFilename();

        UnZipResult result;
        long uncompressedSize = 0;
        long numberOfFiles = 0;
        try {
            Log.d(TAG, "start unzip " + zipSourcePath);
            ZipFile zipFile = new ZipFile(zipSourcePath);
            for (Object file : zipFile.getFileHeaders()) {
                FileHeader fileHeader = ((FileHeader) file);
                if (!isInsideDirectory(targetDestinationPath, fileHeader.getFileName())) {
                    throw new ZipException("entry outside target directory: " + fileHeader.getFileName());
                }
                numberOfFiles++;
                uncompressedSize += fileHeader.getUncompressedSize();
            }
            zipFile.extractAll(targetDestinationPath);
            Log.d(TAG, "done unzip " + zipSourcePath + " duration: " + stopwatch.elapsedTime() + " s");

            result = new UnZipResult(true, numberOfFiles, uncompressedSize);
        } catch (ZipException e) {
            Log.d(TAG, "failure unzip " + zipSourcePath + " " + e.toString());
            result = new UnZipResult(false, numberOfFiles, uncompressedSize);
        }

        return result;
    }

    /**
     * Canonicalizes the base and base/entry, resolving ".." and links. With base "/d/tiles", entry
     * "a/b.png" gives "/d/tiles/a/b.png" and passes, while "../x" gives "/d/x" and fails. The
     * separator is appended so "/d/tiles2/x" is not taken as inside "/d/tiles". An IOException
     * counts as outside.
     */
    private static boolean isInsideDirectory(String directoryPath, String entryName) {
        try {
            File base = new File(directoryPath).getCanonicalFile();
            String basePath = base.getPath();
            String targetPath = new File(base, entryName).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Outcome of unzip: success flag, number of entries and their summed uncompressed size in
     * bytes.
     */
    private static class UnZipResult{
        boolean success;
        long count;
        long size;

        public UnZipResult(boolean success, long count, long size){
            this.success = success;
            this.count = count;
            this.size = size;
        }
    }


}
