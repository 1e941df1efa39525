/*
 * Shows one event. The activity reads an event id from its launch intent, sets up the row list,
 * the sticky toolbar and the image pager, then hands the id to EventPresenter. The presenter loads
 * the event and drives the screen through the EventContract.View methods implemented here. Its
 * constructor calls setPresenter straight away, which also makes it the adapter's click handler.
 * Content loading waits until the list has been laid out, because the presenter needs the usable
 * row width. Taps on rows, the toolbar and the share view flow back to the presenter, which
 * answers with navigation, sharing or PDF calls on this activity.
 */
package se.teldelio.android.ui.activity.event;

import android.content.Context;
import android.content.Intent;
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
import se.teldelio.android.retrofit.model.Event;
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

public class EventActivity extends BaseActivity implements EventContract.View, ToolbarView.ClickListener {
    private static final String TAG = EventActivity.class.getSimpleName();

    /**
     * Intent key for the event id; onCreate falls back to -1 when it is absent.
     */
    private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";

    private CircleIndicator circleIndicator;
    private RecyclerView recyclerView;
    private ToolbarView toolbarView;
    private View toolbarViewContainer;
    private ViewPager viewPager;

    private EventAdapter eventAdapter;
    private EventContract.Presenter presenter;

    /**
     * Builds the launch intent this activity reads; the id goes in as an int extra under
     * EXTRA_EVENT_ID.
     */
    public static Intent makeIntent(Context context, int id) {
        Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        // The id, or its -1 default, is passed on to the presenter without any check here.
        int id = getIntent().getIntExtra(EXTRA_EVENT_ID, -1);
        viewPager = findViewById(R.id.viewPager);
        circleIndicator = findViewById(R.id.circleIndicator);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before the presenter is created below, because the presenter's
        // constructor calls setPresenter, which passes it to this adapter.
        eventAdapter = new EventAdapter();
        recyclerView.setAdapter(eventAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_2px));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Must run before the sticky-toolbar listener on the next line is built, since that
        // listener needs toolbarViewContainer already looked up.
        setupToolbarView();
        recyclerView.addOnScrollListener(new StickyToolbarScrollListener(toolbarViewContainer, 1, linearLayoutManager));
        recyclerView.addOnScrollListener(new ShareViewScrollListener(this));
        // The instance is not stored here; it reaches the presenter field through the setPresenter
        // call made by its constructor.
        new EventPresenter(id, Injection.provideTeldelioRepository(this), this);

        // Start the presenter once the list has been laid out and its width is known
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the presenter starts once and
                // not on every later layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The width left for row text is the list width less 32 dp. For example, a 1080 px
                // list on a screen where 32 dp is 96 px gives 984.
                float viewWidth = recyclerView.getWidth() - MetricsUtils.dpToPx(getApplicationContext(), 32);
                presenter.start(viewWidth);
            }
        });
    }

    private void setupToolbarView() {
        toolbarViewContainer = findViewById(R.id.toolbarViewContainer);
        toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarViewClickListener(this);
    }

    @Override
    public void setPresenter(EventContract.Presenter presenter) {
        // This runs from the presenter's constructor, before showItems has supplied any rows, so
        // each holder the adapter creates gets the presenter as its click handler.
        this.presenter = presenter;
        eventAdapter.setInteractions(presenter);
    }

    @Override
    public void showItems(List<Item> items) {
        eventAdapter.setData(items);
    }

    @Override
    public void updateItems(List<Item> items, int position) {
        // Overwrites rows in place from position onwards; see EventAdapter.changeData for the
        // range rule.
        eventAdapter.changeData(items, position);
    }

    @Override
    public void showToolbarView(List<ToolbarView.Config> configs) {
        toolbarView.setConfigs(configs);
    }

    @Override
    public void showImageGallery(List<BaseSite.Image> images) {
        // Each call gives the pager a fresh adapter and then reattaches the indicator, so its dots
        // match the new page count.
        viewPager.setAdapter(new SiteImageAdapter(getSupportFragmentManager(), images));
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void gotoSiteActivity(int siteId) {
        startActivity(SiteActivity.makeIntent(getApplicationContext(), siteId, -1));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void share(ShareDataBundle<Event, Void> shareDataBundle) {
        // The bundle comes from the presenter's onShareRequest and carries the event. Each case
        // passes its content and data on unchanged to the matching share helper.
        switch (shareDataBundle.getRecipient()) {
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
    public void viewPdf(String pdfUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The PDF is opened as a page of an online document viewer, with the PDF address appended
        // to the viewer URL, rather than as a file.
        intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + pdfUrl), "text/html");
        // Checking resolveActivity first avoids starting an intent that no installed app can
        // handle; in that case only a debug log line is written.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Log.d(TAG, "viewPdf() couldn't resolve activity");
        }
    }

    @Override
    public void logAnalytics(Event event) {
        // The presenter calls this at most once per presenter with its loaded event; a null event
        // is ignored.
        if (event != null) {
            Analytics.getInstance().trackEvent(event);
        }
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterData) {
        // Opens the map filtered to the event's existing sites; the other arguments are fixed
        // values for this screen.
        startActivity(MapActivity.makeIntent(this, filterData, new ArrayList<>(), "", false, false, false));
    }

    @Override
    public void onActionShareRequest(Recipient recipient) {
        // Callback from the share view. The presenter wraps the recipient and the event in a
        // bundle and calls back share().
        presenter.onShareRequest(recipient);
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        // Forwards toolbar taps; the presenter treats any config as the share action.
        presenter.onToolbarViewItemClicked(config);
    }

}
