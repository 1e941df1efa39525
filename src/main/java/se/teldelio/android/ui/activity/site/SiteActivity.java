/*
 * Displays one site as a scrolling list of item rows under an image pager, acting as the view of a
 * presenter-driven screen. User actions are passed to the presenter, and the presenter calls back
 * to fill items, the toolbar and the gallery, to navigate, or to start background services. Audio
 * plays through a media browser connection to AudioService. Once it is connected, the registered
 * controller carries transport commands and reports playback and metadata changes back to the
 * presenter. Results from the comment and list screens are stored in onActivityResult and handed
 * to the presenter on the next onResume.
 */
package se.teldelio.android.ui.activity.site;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.analytics.Analytics;
import se.teldelio.android.data.audio.AudioService;
import se.teldelio.android.data.service.AddListVisitService;
import se.teldelio.android.data.service.AddTripVisitService;
import se.teldelio.android.data.service.RemoveListVisitService;
import se.teldelio.android.data.service.RemoveTripVisitService;
import se.teldelio.android.data.service.UpdateSiteService;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.StickyToolbarScrollListener;
import se.teldelio.android.ui.activity.article.ArticleActivity;
import se.teldelio.android.ui.activity.comment.CommentActivity;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.gallery.GalleryActivity;
import se.teldelio.android.ui.activity.lists.NkListsActivity;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.android.ui.activity.report.ReportActivity;
import se.teldelio.android.ui.activity.tour.TourActivity;
import se.teldelio.android.ui.activity.userprofile.UserProfileActivity;
import se.teldelio.android.ui.activity.viewcomments.ViewCommentsActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.widget.ToolbarView;

public class SiteActivity extends BaseActivity implements SiteContract.View, SiteContract.Interactions, GuideItemClickListener {

    private static final String TAG = SiteActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate; a missing extra falls back to DEFAULT_ID, which is -1.
     */
    private static final String EXTRA_SITE_ID = "EXTRA_SITE_ID";
    private static final String EXTRA_GUIDE_ID = "EXTRA_GUIDE_ID";
    private static final int DEFAULT_ID = -1;
    /**
     * The two request codes let onActivityResult tell comment results from list results; any other
     * code goes to the superclass.
     */
    private static final int REQUEST_CODE_COMMENT = 100;
    private static final int REQUEST_CODE_NK_LISTS = 800;

    //region - Instance Variables
    private SiteContract.Presenter presenter;
    /**
     * Created in onCreate and used only by requestGetCurrentLocation.
     */
    private FusedLocationProviderClient fusedLocationClient;

    private View toolbarViewContainer;
    private ToolbarView toolbarView;
    private RecyclerView recyclerView;
    private SiteAdapter siteAdapter;
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;

    private MediaBrowserCompat mediaBrowserCompat;
    private MediaControllerCompat mediaControllerCompat;

    /**
     * Set in onActivityResult and cleared in onResume, so each stored result reaches the presenter
     * once.
     */
    private boolean commentActivityResult;
    private int commentActivityResultCode;

    private boolean nkListActivityResult;
    private int nkListActivityResultCode;
    //endregion

    //region - Intents
    public static Intent makeIntent(final Context context, final int siteId, final int guideId) {
        // Both ids are stored as int extras; gotoSiteActivity reuses this builder to open another
        // site as a new activity.
        Intent intent = new Intent(context, SiteActivity.class);
        intent.putExtra(EXTRA_SITE_ID, siteId);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        return intent;
    }
    //endregion

    //region - Lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_site);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        Intent intent = getIntent();
        int siteId = intent.getIntExtra(EXTRA_SITE_ID, DEFAULT_ID);
        int guideId = intent.getIntExtra(EXTRA_GUIDE_ID, DEFAULT_ID);
        Log.d(TAG, "siteId:" + siteId);

        // ViewPager that shows images for the current site
        viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(0);

        // Indicator that shows the number of images available
        circleIndicator = findViewById(R.id.circleIndicator);

        // Connection to AudioService
        mediaBrowserCompat = new MediaBrowserCompat(this, new ComponentName(this,
                AudioService.class), mediaBrowserCompatConnectionCallback, getIntent().getExtras());

        // RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize(true) declares that adapter changes do not alter the RecyclerView's own
        // size, so item updates need not relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        SiteAdapterDividerItemDecoration dividerItemDecoration = new SiteAdapterDividerItemDecoration(
                recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter gets this activity as both constructor arguments, which the item rows use to
        // report clicks back here.
        siteAdapter = new SiteAdapter(this, this);
        recyclerView.setAdapter(siteAdapter);

        // Set up toolbar view
        setupToolbarView();

        // Add a sticky header scroll listener to show sticky toolbar view when needed.
        recyclerView.addOnScrollListener(new StickyToolbarScrollListener(toolbarViewContainer,
                1, linearLayoutManager));

        // Presenter
        new SitePresenter(siteId, guideId, Injection.provideOfflineRepository(this),
                Injection.provideMeRepository(Injection.provideTeldelioRepository(this)),
                Injection.provideTeldelioRepository(this), this);
        // The SitePresenter built above is not kept in this method, and the field is assigned only
        // in setPresenter, so that call must already have happened. setPresenter in turn uses
        // viewPager, which is why the pager is found earlier in onCreate.
        presenter.start();

        // Update site on startup
        startService(UpdateSiteService.makeIntent(this, siteId));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check if there is an activity result that we need to handle.
        if (commentActivityResult) {
            // Clearing the flag first stops the same result from being delivered again on a later
            // resume. The branches are exclusive: if both flags are set, the comment result is
            // handled now and the list result waits for the next onResume.
            commentActivityResult = false;
            presenter.onCommentActivityResult(commentActivityResultCode);
        } else if (nkListActivityResult) {
            nkListActivityResult = false;
            presenter.onNkListActivityResult(nkListActivityResultCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are only recorded here, because onResume runs after this callback and the
        // presenter then acts on them with the activity resumed.
        if (requestCode == REQUEST_CODE_COMMENT) {
            commentActivityResult = true;
            commentActivityResultCode = resultCode;
        } else if (requestCode == REQUEST_CODE_NK_LISTS) {
            nkListActivityResult = true;
            nkListActivityResultCode = resultCode;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is attached only in onConnected. Without one, only the browser is
        // disconnected and AudioService is not stopped.
        if (getMediaControllerCompat() == null) {
            disconnect();
            return;
        }

        // A controller with no playback state also returns early, disconnecting without stopping
        // the service.
        if (getMediaControllerCompat().getPlaybackState() == null) {
            disconnect();
            return;
        }

        // The pause is sent through the controller, so it has to happen before disconnect tears
        // the connection down; the service is stopped last.
        if (getMediaControllerCompat().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
            getMediaControllerCompat().getTransportControls().pause();
        }

        disconnect();
        stopService(new Intent(this, AudioService.class));
    }
    //endregion

    //region - MediaBrowserCompat
    private MediaBrowserCompat.ConnectionCallback mediaBrowserCompatConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {

        // This is a field initializer, so it already exists when onCreate passes it to the
        // MediaBrowserCompat constructor. On connect it builds a controller from the session token
        // and registers for playback and metadata callbacks. Then it attaches the controller to
        // the activity so getMediaControllerCompat can find it, and only after that tells the
        // presenter.
        @Override
        public void onConnected() {
            super.onConnected();
            try {
                mediaControllerCompat = new MediaControllerCompat(SiteActivity.this, mediaBrowserCompat.getSessionToken());
                mediaControllerCompat.registerCallback(mediaControllerCompatCallback);
                MediaControllerCompat.setMediaController(SiteActivity.this, mediaControllerCompat);
                // If the controller cannot be created, the RemoteException is swallowed and the
                // presenter is not told the service connected.
                presenter.onAudioServiceConnected();
            } catch (RemoteException e) {
                // Ignore
            }
        }
    };

    private void disconnect() {
        if (mediaBrowserCompat != null) {
            mediaBrowserCompat.disconnect();
        }
    }

    /**
     * Receives events from the controller registered in onConnected and relays them to the
     * presenter; a null playback state is dropped rather than forwarded.
     */
    private MediaControllerCompat.Callback mediaControllerCompatCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            if (state == null) {
                return;
            }
            presenter.onAudioStateChanged(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            // Passes the key name together with the duration value read from the new metadata.
            presenter.onAudioMetadataChanged(MediaMetadataCompat.METADATA_KEY_DURATION,
                    metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        }
    };

    private MediaControllerCompat getMediaControllerCompat() {
        // Reads back the controller attached in onConnected; it is null before the audio
        // connection completes, which onDestroy checks for.
        return MediaControllerCompat.getMediaController(this);
    }
    //endregion

    //region - ItemUpdate
    @Override
    public void updateAudioItem(Item item) {
        // These update methods hand a single item to the adapter, which decides which row it
        // refreshes.
        siteAdapter.updateAudioItem(item);
    }

    @Override
    public void updateSiteXListItem(Item item) {
        siteAdapter.updateSiteXListItem(item);
    }

    @Override
    public void updateVisitsWishesCommentsItem(Item item) {
        siteAdapter.updateVisitsWishesCommentsItem(item);
    }

    @Override
    public void updateLinkText(String text) {
    }
    //endregion

    //region - Other
    private void setupToolbarView() {
        toolbarViewContainer = findViewById(R.id.toolbarViewContainer);
        toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarViewClickListener(this);
    }

    @Override
    public void setPresenter(SiteContract.Presenter presenter) {
        // Stores the presenter and sets up touch handling on the image pager, so the pager must
        // already have been found.
        this.presenter = presenter;

        // Setup the GestureDetector for the viewPager adapter
        final GestureDetectorCompat detector =
                new GestureDetectorCompat(this, new SiteImageGestureDetector(presenter, viewPager));
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the ViewPager still handles
                // swipes while the gesture detector also inspects every touch.
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public void showItems(List<Item> items) {
        siteAdapter.replaceData(items);
    }

    @Override
    public void updateItems(List<Item> items) {
        siteAdapter.updateData(items);
    }

    @Override
    public void updateToolbarView(List<ToolbarView.Config> configs) {
        toolbarView.setConfigs(configs);
    }

    @Override
    public void showImageGallery(List<BaseSite.Image> images) {
        // A fresh adapter is set on each call, and the indicator is attached again so its dots
        // match the new page count.
        viewPager.setAdapter(new SiteImageAdapter(getSupportFragmentManager(), images));
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void updateImageGallery(List<BaseSite.Image> images) {
        // Rebuilds the pager the same way as showImageGallery, replacing the previous adapter.
        viewPager.setAdapter(new SiteImageAdapter(getSupportFragmentManager(), images));
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * Shares the site through the recipient given in the bundle.
     * @param shareDataBundle Contains share data.
     */
    @Override
    public void share(ShareDataBundle<ExtendedSite, Guide> shareDataBundle) {
        // Dispatches on the recipient, passing content and both data objects along; a recipient
        // matching none of these cases shares nothing.
        switch (shareDataBundle.getRecipient()) {
            case FACEBOOK:
                shareViaFacebook(shareDataBundle.getContent(), shareDataBundle.getData(),
                        shareDataBundle.getData2());
                break;
            case TWITTER:
                shareViaTwitter(shareDataBundle.getContent(), shareDataBundle.getData(),
                        shareDataBundle.getData2());
                break;
            case OTHER:
                shareViaOther(shareDataBundle.getContent(), shareDataBundle.getData(),
                        shareDataBundle.getData2());
                break;
        }
    }

    //endregion

    //region - View.GuideItemClickListener
    @Override
    public void onGuideClicked(int guideId) {
        Log.d(TAG, "onGuideClicked " + guideId);
        // Guide clicks from the list rows are logged and left to the presenter to act on.
        presenter.onGuideClicked(guideId);
    }
    //endregion

    //region - View.Interactions
    @Override
    public void onActionShareRequest(Recipient recipient) {
        Log.d(TAG, "onActionShareRequest " + recipient);
        presenter.onShareRequest(recipient);
    }

    @Override
    public void viewPdf(String url) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // The PDF address is appended to a web viewer URL and opened as HTML, so a browser handles
        // it instead of a PDF app.
        pdfIntent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");

        // Without an app that can handle the intent, startActivity would throw
        // ActivityNotFoundException, so that case is only logged.
        if (pdfIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(pdfIntent);
        } else {
            Log.d(TAG, "viewPdf() couldn't resolve activity");
        }
    }

    @Override
    public void viewVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/mp4");

        // Same guard as viewPdf, here for an mp4 video opened by address.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Log.d(TAG, "viewVideo() couldn't resolve activity");
        }
    }

    @Override
    public void gotoMyPageActivity() {
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity in the task and finishes the
        // activities above it, this one included, instead of stacking a new copy.
        startActivity(MainActivity.makeIntent(this, null, MainActivity.Screen.MY_PAGE,
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void gotoGalleryActivity(int siteId, int imageIndex) {
        startActivity(GalleryActivity.makeIntent(this, siteId, imageIndex));
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterDataBundle, ArrayList<Integer> siteIds, String title) {
        startActivity(MapActivity.makeIntent(this, filterDataBundle, siteIds, title,
                false, false, false));
    }

    @Override
    public void gotoMainActivity(FilterDataBundle filterDataBundle) {
        // Opens the discover screen with the given filters, using the same flags as
        // gotoMyPageActivity.
        startActivity(MainActivity.makeIntent(this, filterDataBundle, MainActivity.Screen.DISCOVER,
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void gotoCommentActivity(int siteId) {
        // Started for a result so that onActivityResult can flag the outcome under
        // REQUEST_CODE_COMMENT.
        startActivityForResult(CommentActivity.makeIntent(this, siteId), REQUEST_CODE_COMMENT);
    }

    @Override
    public void gotoViewCommentsActivity(int siteId) {
        startActivity(ViewCommentsActivity.makeIntent(this, siteId));
    }

    @Override
    public void gotoUserProfileActivity(int userId) {
        startActivity(UserProfileActivity.makeIntent(this, userId));
    }

    @Override
    public void gotoNewsActivity(int newsId) {
        startActivity(NewsActivity.makeIntent(this, newsId));
    }

    @Override
    public void gotoEventActivity(int eventId) {
        startActivity(EventActivity.makeIntent(this, eventId));
    }

    @Override
    public void gotoArticleActivity(int articleId) {
        startActivity(ArticleActivity.makeIntent(this, articleId));
    }

    @Override
    public void gotoTourActivity(int tourId) {
        startActivity(TourActivity.makeIntent(this, tourId));
    }

    @Override
    public void gotoReportActivity(int siteId) {
        startActivity(ReportActivity.makeIntent(this, DEFAULT_ID, siteId));
    }

    @Override
    public void gotoNkListsActivity(int siteId) {
        // Started for a result as well, under REQUEST_CODE_NK_LISTS, and handled by the same
        // deferred path in onResume.
        startActivityForResult(NkListsActivity.makeIntent(this, siteId), REQUEST_CODE_NK_LISTS);
    }

    @Override
    public void requestAudioService() {
        // Connecting is asynchronous, and the transport methods below rely on the controller that
        // onConnected attaches afterwards.
        mediaBrowserCompat.connect();
    }

    @Override
    public void requestAudioPlay(Uri audioUri, Bundle extras) {
        // Play, resume, pause and seek all go through the controller's transport controls, which
        // forward each command to the session the browser connected to.
        getMediaControllerCompat().getTransportControls().playFromUri(audioUri, extras);
    }

    @Override
    public void requestAudioResume() {
        getMediaControllerCompat().getTransportControls().play();
    }

    @Override
    public void requestAudioPause() {
        getMediaControllerCompat().getTransportControls().pause();
    }

    @Override
    public void requestAudioSeekTo(long position) {
        getMediaControllerCompat().getTransportControls().seekTo(position);
    }

    @Override
    public void gotoSiteActivity(int siteId, int guideId) {
        // Opens another site as a new SiteActivity on top of this one.
        startActivity(makeIntent(this, siteId, guideId));
    }

    @Override
    public void logAnalytics(ExtendedSite site) {
        // A null site logs nothing. The Firebase event wraps a one-element bundle array under
        // ITEMS, with the numeric id turned into a string, so id 57 becomes "57".
        if (site != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, site.getName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Site");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + site.getId());

            // Log an event with Firebase Analytics
            Bundle eventBundle = new Bundle();
            eventBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[] {bundle});
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventBundle);

            // Log an event with Analytics
            Analytics.getInstance().trackSite(site);
        }
    }

    @Override
    public void requestAddTripVisit(int siteId) {
        // Visit changes run in background services, and this activity only starts them with the
        // site id.
        startService(AddTripVisitService.makeIntent(this, siteId));
    }

    @Override
    public void requestRemoveTripVisit(int siteId) {
        startService(RemoveTripVisitService.makeIntent(this, siteId));
    }

    @Override
    public void requestAddListVisit(int siteId) {
        startService(AddListVisitService.makeIntent(this, siteId));
    }

    @Override
    public void requestRemoveListVisit(int siteId) {
        startService(RemoveListVisitService.makeIntent(this, siteId));
    }

    @Override
    public void requestGetCurrentLocation() {
        // Requests a fresh high-accuracy location with no cancellation token. The listener is
        // registered with this activity, so it is tied to the activity's lifecycle and removed
        // when the activity stops.
        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A failed task reports null, the same value a successful task may carry
                        // when no location is available, so the presenter treats both as having no
                        // location.
                        if (task.isSuccessful()) {
                            presenter.onCurrentLocation(task.getResult());
                        } else {
                            presenter.onCurrentLocation(null);
                        }
                    }
                });
    }

    //endregion

    //region - View.OnItemClickListener
    @Override
    public void onUserProfileClicked(int userId) {
        // Row click handlers from here on log the event, pass it to the presenter and do not act
        // on it themselves.
        Log.d(TAG, "onUserProfileClicked userId:" + userId);
        presenter.onUserProfileClicked(userId);
    }

    @Override
    public void onCommentItemClicked() {
        Log.d(TAG, "onCommentItemClicked");
        presenter.onCommentItemClicked();
    }

    @Override
    public void onCommentButtonClicked() {
        Log.d(TAG, "onCommentButtonClicked");
        presenter.onCommentButtonClicked();
    }

    @Override
    public void onSiteShowMapItemClicked() {
        Log.d(TAG, "onVicinityItemClicked");
        presenter.onSiteShowMapItemClicked();
    }

    @Override
    public void onLinkItemClicked() {
        Log.d(TAG, "onLinkItemClicked");
        presenter.onLinkItemClicked();
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        Log.d(TAG, "onToolbarViewItemClicked " + config);
        // Toolbar clicks arrive through the listener set in setupToolbarView and carry the clicked
        // item's config.
        presenter.onToolbarViewItemClicked(config);
    }

    @Override
    public void onPdfItemClicked() {
        Log.d(TAG, "onPdfItemClicked");
        presenter.onPdfItemClicked();
    }

    @Override
    public void onNewsCompactItemClicked(int newsId) {
        Log.d(TAG, "onNewsCompactItemClicked " + newsId);
        presenter.onNewsCompactItemClicked(newsId);
    }

    @Override
    public void onEventCompactItemClicked(int eventId) {
        Log.d(TAG, "onEventCompactItemClicked " + eventId);
        presenter.onEventCompactItemClicked(eventId);
    }

    @Override
    public void onArticleCompactItemClicked(int articleId) {
        Log.d(TAG, "onArticleCompactItemClicked " + articleId);
        presenter.onArticleCompactItemClicked(articleId);
    }

    @Override
    public void onTourCompactItemClicked(int tourId) {
        Log.d(TAG, "onTourCompactItemClicked " + tourId);
        presenter.onTourCompactItemClicked(tourId);
    }

    @Override
    public void onPlayPauseButtonClicked() {
        Log.d(TAG, "onPlayPauseButtonClicked");
        presenter.onPlayPauseButtonClicked();
    }

    @Override
    public void onDownloadDeleteButtonClicked() {
        Log.d(TAG, "onDownloadDeleteButtonClicked");
        presenter.onDownloadDeleteButtonClicked();
    }

    @Override
    public void onSeekTo(long position) {
        Log.d(TAG, "onSeekTo " + position);
        // The seek position is passed on unchanged; the presenter decides whether to call
        // requestAudioSeekTo.
        presenter.onSeekTo(position);
    }

    @Override
    public void onSiteOrganizationClicked() {
        presenter.onSiteOrganizationClicked();
    }

    @Override
    public void onWebsiteUrlClicked() {
        presenter.onWebsiteUrlClicked();
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int siteId) {
        Log.d(TAG, "onSiteVicinitySiteItemClicked");
        presenter.onSiteVicinitySiteItemClicked(siteId);
    }

    @Override
    public void onSubscribeButtonClicked() {
        presenter.onSubscribeButtonClicked();
    }

    @Override
    public void onActionAddRemoveListVisit(int resultCode) {
        // Sets RESULT_OK so the screen that started this one for a result sees it after a list
        // visit change, whatever the resultCode.
        setResult(Activity.RESULT_OK);
        presenter.onAddRemoveListVisitResult(resultCode);
    }

    @Override
    public void onActionUpdateSite(int resultCode) {
        // The presenter hears of an updated site only while the activity is resumed; an update
        // arriving when it is not resumed is not passed on.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            presenter.onSiteUpdated();
        }
    }
    //endregion
}
