/*
 * Handles a content URI from a push notification. It parses the URI path into a target (news,
 * event, article, site or none), starts a content update, and waits on a local broadcast for the
 * result before opening the target screen. On success, or when the target already exists locally,
 * it launches the target activity and marks the push as consumed; otherwise it opens the splash
 * screen and finishes. The receiver is registered in onCreate before the update starts and
 * unregistered in onDestroy. Coming back to this activity after the target was opened redirects to
 * the splash screen.
 */
package se.teldelio.android.ui.activity.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.service.UpdateContentService;
import se.teldelio.android.ui.activity.article.ArticleActivity;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.activity.splash.SplashActivity;

@SuppressWarnings({"WeakerAccess", "CanBeFinal"})
public class PushActivity
        extends AppCompatActivity {

    private LocalBroadcastManager localBroadcastManager;

    private BroadcastReceiver receiver;

    private PushData pushData;

    // Lets onResume skip the resume that directly follows onCreate, so only a later resume can
    // trigger the splash redirect.
    private boolean firstTime = true;

    // Set once the target activity has been started; a later onResume then treats the user as
    // having come back from it.
    private boolean consumed = false;

    // The URI becomes the intent data, which handlePushData requires; an intent without data makes
    // the activity finish at once.
    public static Intent makeIntent(Context context, @NonNull Uri contentUri) {
        Intent intent = new Intent(context, PushActivity.class);
        intent.setData(contentUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend behind the system bars while keeping the insets stable.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_push);

        // Receives content update results
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
            }
        };
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered before handlePushData starts the update service, so the receiver is in place
        // before any result can be broadcast.
        localBroadcastManager.registerReceiver(receiver, addActions(new IntentFilter()));

        // Handle intent
        handlePushData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstTime) {
            firstTime = false;
        } else {
            // Returning here after the target was opened leads to the splash screen, and this
            // activity finishes.
            if (consumed) {
                startActivity(SplashActivity.makeIntent(this));
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the local broadcast manager would keep
        // holding this activity's receiver.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    private IntentFilter addActions(IntentFilter intentFilter) {
        intentFilter.addAction("se.teldelio.android.ACTION_UPDATE_CONTENT");
        return intentFilter;
    }

    private void handleIntent(@NonNull Intent intent) {
        switch (intent.getAction()) {
            // The result extra defaults to 1, so a broadcast without it counts as a failed update.
            case "se.teldelio.android.ACTION_UPDATE_CONTENT":
                // A result of 0 means success
                onActionUpdateContent(intent.getIntExtra(
                        "se.teldelio.android.ACTION_RESULT",
                        1) == 0);
                break;
        }
    }

    private void handlePushData() {
        if (pushDataExists()) {
            // Parsed before the update service starts, so pushData is set by the time a result
            // broadcast is handled.
            pushData = createPushData(getIntent().getData().getPathSegments());
            UpdateContentService.startService(this);
        } else {
            finish();
        }
    }

    private boolean pushDataExists() {
        return getIntent().getData() != null;
    }

    @SuppressWarnings("SwitchStatementWithTooFewBranches")
    private PushData createPushData(List<String> segments) {
        // Expects a type segment followed by a numeric id: /news/42 gives segments news and 42 and
        // a NewsPushData for id 42. /news alone throws IndexOutOfBoundsException and /news/abc
        // throws NumberFormatException, and both give DefaultPushData, as does any unknown type;
        // segments past the second are ignored.
        try {
            String typeSegment = segments.get(0);
            String idSegment = segments.get(1);

            switch (typeSegment) {
                case "news":
                    return new NewsPushData(Integer.parseInt(idSegment));
                case "events":
                    return new EventsPushData(Integer.parseInt(idSegment));
                case "articles":
                    return new ArticlesPushData(Integer.parseInt(idSegment));
                case "sites":
                    return new SitesPushData(Integer.parseInt(idSegment));
                default:
                    return new DefaultPushData();
            }
        } catch (IndexOutOfBoundsException|NumberFormatException e) {
            return new DefaultPushData();
        }
    }

    private void onActionUpdateContent(boolean success) {
        // A failed update still opens the target when it is already stored locally;
        // DefaultPushData is never available, so its splash intent is reached here only after a
        // successful update.
        if (success || pushData.isAvailable()) {
            startActivity(pushData.getIntent());
            // This activity is not finished here; when it resumes after the target, onResume sends
            // the user to the splash screen.
            consumed = true;
        } else {
            startActivity(SplashActivity.makeIntent(this));
            finish();
        }
    }

    // Target of a push: the intent that opens it and whether its content already exists in the
    // local data source.
    private static abstract class PushData {
        abstract Intent getIntent();
        abstract boolean isAvailable();
    }

    // Fallback for malformed or unknown paths; it opens the splash screen and never counts as
    // available.
    private static class DefaultPushData
            extends PushData {

        private DefaultPushData() {
        }

        @Override
        Intent getIntent() {
            return SplashActivity.makeIntent(GlobalState.getContext());
        }

        @Override
        boolean isAvailable() {
            return false;
        }
    }

    private static class NewsPushData
            extends PushData {

        private int newsId;

        public NewsPushData(int newsId) {
            this.newsId = newsId;
        }

        @Override
        Intent getIntent() {
            return NewsActivity.makeIntent(GlobalState.getContext(), newsId);
        }

        /**
         * Called only after a failed update, because of the short-circuit in
         * onActionUpdateContent; it checks the local data source of the injected repository.
         */
        @Override
        boolean isAvailable() {
            return Injection.provideTeldelioRepository(GlobalState.getContext())
                    .getLocalTeldelioDataSource()
                    .newsExists(newsId);
        }
    }

    private static class EventsPushData
            extends PushData {

        private int eventId;

        public EventsPushData(int eventId) {
            this.eventId = eventId;
        }

        @Override
        Intent getIntent() {
            return EventActivity.makeIntent(GlobalState.getContext(), eventId);
        }

        @Override
        boolean isAvailable() {
            return Injection.provideTeldelioRepository(GlobalState.getContext())
                    .getLocalTeldelioDataSource()
                    .eventExists(eventId);
        }
    }

    // Same pattern as NewsPushData, for articles checked with articleExists.
    private static class ArticlesPushData
            extends PushData {

        private int articleId;

        ArticlesPushData(int articleId) {
            this.articleId = articleId;
        }

        @Override
        Intent getIntent() {
            return ArticleActivity.makeIntent(GlobalState.getContext(), articleId);
        }

        @Override
        boolean isAvailable() {
            return Injection.provideTeldelioRepository(GlobalState.getContext())
                    .getLocalTeldelioDataSource()
                    .articleExists(articleId);
        }
    }

    // Same pattern for sites, checked with siteExists; the intent is built from the site id
    // together with a fixed -1 argument.
    private static class SitesPushData
            extends PushData {

        private int siteId;

        SitesPushData(int siteId) {
            this.siteId = siteId;
        }

        @Override
        Intent getIntent() {
            return SiteActivity.makeIntent(GlobalState.getContext(), siteId, -1);
        }

        @Override
        boolean isAvailable() {
            return Injection.provideTeldelioRepository(GlobalState.getContext())
                    .getLocalTeldelioDataSource()
                    .siteExists(siteId);
        }
    }
}
