/*
 * Displays one content page as a list of items with an image gallery, a sticky toolbar and share
 * actions, all fed by PagePresenter. onCreate sets up the pager, the list with its adapter and
 * divider, the toolbar and two scroll listeners, then creates the presenter. The presenter reaches
 * this activity through setPresenter, which also hands it to the adapter as the click handler for
 * item view holders. Loading waits until the list's first layout, when its width is known. The
 * presenter then pushes items, toolbar configs and gallery images back through the View methods.
 */
package se.teldelio.android.ui.activity.page;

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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.analytics.Analytics;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Page;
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

public class PageActivity extends BaseActivity implements PageContract.View, ToolbarView.ClickListener {

    private static final String TAG = PageActivity.class.getSimpleName();

    private static final String EXTRA_PAGE_ID = "EXTRA_PAGE_ID";

    private PageContract.Presenter presenter;

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private PageAdapter pageAdapter;
    private RecyclerView recyclerView;

    private View toolbarViewContainer;
    private ToolbarView toolbarView;

    public static Intent makeIntent(Context context, int pageId) {

        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra(EXTRA_PAGE_ID, pageId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page);

        // Gives -1 when the intent was not built by makeIntent.
        int pageId = getIntent().getIntExtra(EXTRA_PAGE_ID, -1);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        circleIndicator = (CircleIndicator) findViewById(R.id.circleIndicator);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes need no full relayout of the list.
        recyclerView.setHasFixedSize(true);
        // Created before the presenter so that setPresenter can pass the presenter into it.
        pageAdapter = new PageAdapter();
        recyclerView.setAdapter(pageAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_2px));
        recyclerView.addItemDecoration(divider);

        setupToolbarView();

        // Needs toolbarViewContainer, which is why setupToolbarView has to run first.
        StickyToolbarScrollListener toolbarScrollListener = new StickyToolbarScrollListener(
                toolbarViewContainer,
                1,
                layoutManager);

        recyclerView.addOnScrollListener(toolbarScrollListener);
        recyclerView.addOnScrollListener(new ShareViewScrollListener(this));

        // The presenter field is filled only through setPresenter, so this construction must lead
        // to that call before the layout callback below uses presenter.
        new PagePresenter(pageId, Injection.provideTeldelioRepository(this), this);

        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so start runs once, not on every later layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The width is still 0 before layout, so it is read here; for example, a 1080px
                // list minus 96px (32dp at density 3) gives 984.
                int width = recyclerView.getWidth() - MetricsUtils.dpToPx(getApplicationContext(), 32);
                presenter.start(width);
            }
        });
    }

    private void setupToolbarView() {
        toolbarViewContainer = findViewById(R.id.toolbarViewContainer);
        toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        toolbarView.setToolbarViewClickListener(this);
    }

    @Override
    public void setPresenter(PageContract.Presenter presenter) {
        this.presenter = presenter;
        // The adapter gives this object to view holders when they are created, so it must be set
        // before the list binds any items.
        pageAdapter.setInteractions(presenter);
    }

    @Override
    public void showItems(List<Item> items) {
        pageAdapter.setData(items);
    }

    @Override
    public void updateItems(List<Item> items, int firstIndex) {
        // Replaces a run of existing items in place rather than swapping the whole list.
        pageAdapter.changeData(items, firstIndex);
    }

    @Override
    public void showToolbarView(List<ToolbarView.Config> configs) {
        toolbarView.setConfigs(configs);
    }

    @Override
    public void showImageGallery(List<BaseSite.Image> images) {
        // Each call builds a new adapter from the images, replacing any earlier gallery, and then
        // rebinds the dot indicator to the pager.
        PagerAdapter pagerAdapter = new SiteImageAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(pagerAdapter);

        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void gotoSiteActivity(int siteId) {
        Intent siteActivityIntent = SiteActivity.makeIntent(getApplicationContext(), siteId, -1);
        startActivity(siteActivityIntent);
    }

    @Override
    public void share(ShareDataBundle<Page, Void> shareDataBundle) {
        // A recipient not covered by these three cases matches nothing, so nothing is shared.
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
    public void viewPdf(String url) {

        // open the PDF through the Google Docs viewer
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
        // Checking for a handler avoids ActivityNotFoundException when no app can open the link;
        // in that case the request is only logged.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Log.d(TAG, "viewPdf() couldn't resolve activity");
        }
    }

    @Override
    public void logAnalytics(Page page) {
        // Null pages are skipped, so nothing is sent to analytics for them.
        if (page != null) {
            Analytics.getInstance().trackPage(page);
        }
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterDataBundle) {
        // Only the filter bundle carries page data; the other arguments are fixed empty or false
        // values.
        Intent intent = MapActivity.makeIntent(
                PageActivity.this,
                filterDataBundle,
                new ArrayList<>(),
                "",
                false,
                false,
                false);
        startActivity(intent);
    }

    @Override
    public void onActionShareRequest(Recipient recipient) {
        presenter.onShareRequest(recipient);
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        // Clicks on the activity's own toolbar go to the same presenter handler that list items
        // receive through Interactions.
        presenter.onToolbarViewItemClicked(config);
    }
}
