/*
 * Shows one news entry, chosen by an int extra, as a vertical list of items with dividers, a
 * swipeable image gallery with a page indicator, and a sticky toolbar. onCreate builds the list
 * and toolbar, creates a NewsPresenter, and starts it only after the first layout pass, once the
 * list width is known. The presenter then pushes items, gallery images and toolbar configs back
 * through the View methods. Toolbar clicks and share requests are forwarded to the presenter, and
 * this activity carries out navigation, PDF viewing, sharing and analytics when the presenter
 * asks.
 */
package se.teldelio.android.ui.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.analytics.Analytics;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.share.Recipient;
import se.teldelio.android.share.ShareDataBundle;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.ShareViewScrollListener;
import se.teldelio.android.ui.StickyToolbarScrollListener;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.activity.site.SiteImageAdapter;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.widget.ToolbarView;

public class NewsActivity extends BaseActivity implements NewsContract.View,
        ToolbarView.ClickListener {

    private static final String TAG = "NewsActivity";

    private NewsContract.Presenter presenter;

    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private View toolbarViewContainer;
    private ToolbarView toolbarView;
    private CircleIndicator circleIndicator;
    private ViewPager viewPager;

    /**
     * The id is stored under EXTRA_NEWS_ID, which onCreate reads back with -1 when it is absent.
     */
    public static Intent makeIntent(Context context, int id) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("EXTRA_NEWS_ID", id);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);

        // Get incoming intent extras.
        int id = getIntent().getIntExtra("EXTRA_NEWS_ID", -1);

        // Find views.
        viewPager = findViewById(R.id.viewPager);
        circleIndicator = findViewById(R.id.circleIndicator);
        recyclerView = findViewById(R.id.recycler_view);

        // Setup recycler view.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        // The adapter has to exist before the presenter is created, because setPresenter passes
        // the presenter to it as the item click handler.
        newsAdapter = new NewsAdapter();
        recyclerView.setAdapter(newsAdapter);

        // Setup divider decoration.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        Drawable d = ContextCompat.getDrawable(this, R.drawable.divider_2px);
        dividerDecoration.setDrawable(d);
        recyclerView.addItemDecoration(dividerDecoration);

        // Must run before the scroll listeners are added, since the sticky toolbar listener takes
        // the container view found here.
        setupToolbarView();

        // Setup scroll listeners.
        recyclerView.addOnScrollListener(new StickyToolbarScrollListener(toolbarViewContainer, 1, llm));
        recyclerView.addOnScrollListener(new ShareViewScrollListener(this));

        // Create presenter.
        new NewsPresenter(id, Injection.provideTeldelioRepository(this), this);

        // Get view dimensions.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The list width is 0 before the first layout, so start waits for this callback. It
            // relies on setPresenter having assigned the presenter field, since setPresenter is
            // the field's only assignment.
            public void onGlobalLayout() {
                // Make sure we don't go into this method again.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                presenter.start(recyclerView.getWidth() - MetricsUtils.dpToPx(getApplicationContext(), 32));
            }
        });
    }

    private void setupToolbarView() {
        toolbarViewContainer = findViewById(R.id.toolbarViewContainer);
        toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarViewClickListener(this);
    }

    @Override
    public void setPresenter(NewsContract.Presenter presenter) {
        this.presenter = presenter;

        // View holders the adapter creates after this call receive the presenter as their click
        // listener.
        newsAdapter.setInteractions(presenter);
    }

    @Override
    public void showItems(List<Item> items) {
        newsAdapter.setData(items);
    }

    @Override
    public void updateItems(List<Item> items, int start) {
        // Overwrites a run of items in place starting at start, rather than resetting the whole
        // list as showItems does.
        newsAdapter.changeData(items, start);
    }

    @Override
    public void showToolbarView(List<ToolbarView.Config> configs) {
        toolbarView.setConfigs(configs);
    }

    @Override
    public void showImageGallery(List<BaseSite.Image> images) {
        // setup circle indicator
        viewPager.setAdapter(new SiteImageAdapter(getSupportFragmentManager(), images));
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void gotoSiteActivity(int id) {
        startActivity(SiteActivity.makeIntent(getApplicationContext(), id, -1));
    }

    @Override
    public void share(ShareDataBundle<News, Void> shareDataBundle) {
        Recipient recipient = shareDataBundle.getRecipient();

        // Only the three listed recipients are handled; any other value does nothing.
        switch (recipient) {
            case FACEBOOK:
                shareViaFacebook(shareDataBundle.getContent(), shareDataBundle.getData());
                break;
            case TWITTER:
                shareViaTwitter(shareDataBundle.getContent(), shareDataBundle.getData());
                break;
            case OTHER:
                shareViaOther(shareDataBundle.getContent(), shareDataBundle.getData());
                break;
        }
    }

    @Override
    public void viewPdf(String url) {
        String google = "http://docs.google.com/viewer?url=";

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Use Google docs viewer.
        intent.setDataAndType(Uri.parse(google + url), "text/html");

        // resolveActivity returns null when no app can open the view intent, and starting the
        // intent then would throw, so that case is only logged.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Log.d(TAG, "viewPdf() couldn't resolve activity");
        }
    }

    @Override
    public void logAnalytics(News news) {
        // A null news object is skipped rather than tracked.
        if (news != null) {
            Analytics.getInstance().trackNews(news);
        }
    }

    @Override
    public void gotoMapActivity(FilterDataBundle fdb) {
        // News always has no selected site ids.
        startActivity(MapActivity.makeIntent(this, fdb, new ArrayList<Integer>(), "", false, false, false));
    }

    @Override
    public void onActionShareRequest(Recipient recipient) {
        presenter.onShareRequest(recipient);
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        presenter.onToolbarViewItemClicked(config);
    }
}
