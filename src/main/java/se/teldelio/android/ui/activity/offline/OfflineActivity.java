/*
 * Shows the offline-content screen for one guide, wiring an image-download panel and a map-tiles
 * button to an OfflineContract presenter. onCreate builds the views, creates OfflinePresenter and
 * starts it, then creates an OfflineDataReceiver that holds that presenter. OfflinePresenter's
 * constructor registers itself back through setPresenter. The receiver listens for local
 * broadcasts only between onResume and onPause. onResume also asks the presenter to re-read the
 * stored status, which covers updates sent while the screen was paused. The presenter's requests
 * for services, dialogs and navigation come back through the View methods below.
 */
package se.teldelio.android.ui.activity.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.teldelio.android.R;
import se.teldelio.android.data.service.ImageDataDownloaderDatabase;
import se.teldelio.android.data.service.ImageDataDownloaderQueueService;
import se.teldelio.android.data.service.ImageDataDownloaderService;
import se.teldelio.android.data.service.OfflineDataReceiver;
import se.teldelio.android.data.service.OfflineDataRemoverService;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.tile.TileManagerActivity;
import se.teldelio.android.widget.OfflineContentView;

public class OfflineActivity extends BaseActivity implements OfflineContract.View {

    /**
     * Key under which makeIntent stores the guide id and onCreate reads it back.
     */
    private static final String EXTRA_GUIDE_ID = "EXTRA_GUIDE_ID";

    private int guideId;
    private TextView guideNameTextView;
    private OfflineContentView offlineImagesContentView;
    private Button manageMapTilesButton;

    private OfflineContract.Presenter presenter;
    private TextView toolbarTitle;

    /**
     * Created once in onCreate and registered only while resumed; the same instance must be passed
     * to both register and unregister.
     */
    private OfflineDataReceiver downloadStatusReceiver;

    public static Intent makeIntent(Context context, int guideId) {
        Intent intent = new Intent(context, OfflineActivity.class);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline);

        // Must run before the title is set below, because setupToolbar is what assigns
        // toolbarTitle.
        setupToolbar();
        guideNameTextView = (TextView) findViewById(R.id.guideNameTextView);
        toolbarTitle.setText(R.string.offline_activity_title);

        offlineImagesContentView = (OfflineContentView) findViewById(R.id.imagesOfflineContentView);
        offlineImagesContentView.setListener(new OfflineContentView.Listener() {
            @Override
            public void onDownloadButtonClicked() {
                presenter.onDownloadOfflineImagesButtonClicked();
            }

            @Override
            public void onDeleteButtonClicked() {
                presenter.onDeleteOfflineImagesButtonClicked();
            }

            @Override
            public void onCancelButtonClicked() {
            }
        });
        offlineImagesContentView.setIdleTitle(getString(R.string.offline_activity_download_images_title));
        offlineImagesContentView.setIdleDesc(getString(R.string.offline_activity_download_images_desc));
        offlineImagesContentView.setDownloadingTitle(getString(R.string.offline_activity_cancel_downloading));
        offlineImagesContentView.setDownloadingDesc(getString(R.string.offline_activity_download_images_desc));
        offlineImagesContentView.setDoneTitle(getString(R.string.offline_activity_done_text));

        offlineImagesContentView.setDoneDesc(getString(R.string.offline_activity_downloaded_images_desc));

        manageMapTilesButton = (Button) findViewById(R.id.manageMapTilesButton);
        manageMapTilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onManageMapTilesButtonClicked();
            }
        });

        // Gives -1 when the intent was not built by makeIntent; the value goes straight to the
        // presenter and the receiver.
        guideId = getIntent().getIntExtra(EXTRA_GUIDE_ID, -1);
        // The new object is not stored here: the presenter's constructor calls setPresenter on
        // this activity, which fills the field used on the next line.
        new OfflinePresenter(this, guideId, this);

        presenter.start();

        // Must come after the presenter exists, since the receiver is constructed with that
        // reference.
        downloadStatusReceiver = new OfflineDataReceiver(guideId, presenter);

        ImageDataDownloaderDatabase db = ImageDataDownloaderDatabase.getInstance(this);
        // If the download database still records a request, the downloader service is started
        // again when this screen opens.
        if (db.hasRequest()) {
            ImageDataDownloaderService.startService(this, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored status first, because broadcasts sent while the activity was paused
        // were never received.
        presenter.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(downloadStatusReceiver,
                createIntentFilter());
    }

    /**
     * The receiver only gets intents whose action matches one of these strings exactly, so they
     * must match what the senders broadcast.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("se.teldelio.android.ACTION_IMAGE_DATA_DOWNLOADER_STATUS");
        intentFilter.addAction("se.teldelio.android.ACTION_OFFLINE_IMAGE_DATA_REMOVED");
        intentFilter.addAction("se.teldelio.android.ACTION_OFFLINE_DATA_STATUS");
        return intentFilter;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; without it the receiver would stay registered
        // after the screen leaves the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadStatusReceiver);
    }

    @Override
    protected void onDestroy() {
        presenter.finish();
        super.onDestroy();
    }

    @Override
    public void setPresenter(OfflineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void startOfflineRemoverService(int guideId, int dataType) {
        Intent intent = OfflineDataRemoverService.makeIntent(getApplicationContext(),
                guideId,
                dataType);
        startService(intent);
    }

    @Override
    public void startOfflineImagesService(int guideId) {
        ImageDataDownloaderQueueService.startService(this, guideId, true);
    }

    @Override
    public void showGuideName(String name) {
        guideNameTextView.setText(name);
    }

    @Override
    public void setOfflineImagesState(OfflineContentView.State state) {
        offlineImagesContentView.setState(state);
    }

    @Override
    public void gotoTileManagerActivity() {
        startActivity(TileManagerActivity.makeIntent(this));
    }

    @Override
    public void setOfflineImagesProgress(int progress, int end, String progressText) {
        offlineImagesContentView.setProgress(progress, end, progressText);
    }

    @Override
    public void setOfflineImagesContentSize(int sizeInMb) {
        offlineImagesContentView.setContentSize(sizeInMb);
    }

    /**
     * The close button calls finish without setting a result, so on that path the caller gets the
     * default RESULT_CANCELED.
     */
    private void setupToolbar() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitleTextView);

        View closeButton = findViewById(R.id.toolbarCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
