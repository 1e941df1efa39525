/*
 * IntentService that deletes offline data for one guide on its worker thread. makeIntent packs a
 * guide id and a flag bitmask. onHandleIntent stores both in fields and stops if either is
 * missing, then checks the bits. Only the image bit triggers work: the guide's high- and
 * low-resolution image directories are emptied and recreated, and a removal broadcast is sent.
 */
package se.teldelio.android.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.util.FileUtils;

public class OfflineDataRemoverService extends IntentService {
    private static final String TAG = OfflineDataRemoverService.class.getSimpleName();

    /**
     * Bit flags that can be OR-ed: extended is 1, image 2, map 4, so FLAG_ALL_DATA is 7.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_EXTENDED_DATA = 1;
    public static final int FLAG_IMAGE_DATA = 1 << 1;
    public static final int FLAG_MAP_DATA = 1 << 2;
    public static final int FLAG_ALL_DATA = FLAG_EXTENDED_DATA | FLAG_IMAGE_DATA | FLAG_MAP_DATA;

    private OfflineDataBroadcaster offlineDataBroadcaster;
    private int guideId;
    private int flags;

    public static Intent makeIntent(Context context, int guideId, int flags) {
        Intent intent = new Intent(context, OfflineDataRemoverService.class);
        intent.putExtra("EXTRA_GUIDE_ID", guideId);
        intent.putExtra("EXTRA_FLAGS", flags);

        return intent;
    }

    public OfflineDataRemoverService() {
        super("OfflineDataRemoverService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        offlineDataBroadcaster = new OfflineDataBroadcaster(getApplicationContext());

        int extendedDataFlag;
        int imageDataFlag;
        int mapDataFlag;

        processIntent(intent);

        // -1 is the default of getIntExtra, meaning the extra was absent.
        if (guideId == -1 || flags == -1) {
            return;
        }

        // Each AND keeps one bit; for example flags 7 & FLAG_IMAGE_DATA gives 2, which matches the
        // image check below.
        extendedDataFlag = flags & FLAG_EXTENDED_DATA;
        mapDataFlag = flags & FLAG_MAP_DATA;
        imageDataFlag = flags & FLAG_IMAGE_DATA;

        if (imageDataFlag == FLAG_IMAGE_DATA) {
            removeImageData();
            // Sent whatever removeImageData returns.
            offlineDataBroadcaster.notifyImageDataRemovedFor(guideId);
        }


    }

    private void processIntent(Intent intent) {
        guideId = intent.getIntExtra("EXTRA_GUIDE_ID", -1);
        flags = intent.getIntExtra("EXTRA_FLAGS", -1);
        Log.d(TAG, "guideId:" + guideId);
        Log.d(TAG, "flags:" + flags);
    }

    /**
     * Each guide's images live in a subdirectory named by its id under the high-res and low-res
     * paths. They are emptied and recreated so the directories still exist afterwards. Returns
     * true only if both deletions report success.
     */
    private boolean removeImageData() {
        boolean deleteHighRes;
        boolean deleteLowRes;

        File high = new File(GlobalState.getImgsHighResPath() + File.separator + guideId);
        deleteHighRes = FileUtils.deleteDirectory(high);
        if (!high.exists()) {
            high.mkdir();
        }

        File low = new File(GlobalState.getImgsLowResPath() + File.separator + guideId);
        deleteLowRes = FileUtils.deleteDirectory(low);
        if (!low.exists()) {
            low.mkdir();
        }

        return deleteHighRes && deleteLowRes;
    }
}
