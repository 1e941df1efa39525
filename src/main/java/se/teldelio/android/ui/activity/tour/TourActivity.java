/*
 * Shows one tour: an image pager on top and a list of rows below, filled by a presenter that reads
 * the tour from the local repository. onCreate wires the views and adapter, then builds the
 * presenter, whose constructor calls setPresenter back to hand itself to this activity and to the
 * adapter. Loading starts only after the list's first layout pass, once the list has a measured
 * width. From then on the presenter pushes rows, toolbar configs and gallery images here. Toolbar,
 * share and row clicks go back to it, and it answers with navigation, share or PDF calls on this
 * activity.
 */
package se.teldelio.android.ui.activity.tour;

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
import se.teldelio.android.retrofit.model.Tour;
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

public class TourActivity extends BaseActivity implements TourContract.View, ToolbarView.ClickListener {

    private static final String TAG = "TourActivity";

    private RecyclerView recyclerView;
    private TourAdapter tourAdapter;

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;

    private View toolbarViewContainer;
    private ToolbarView toolbarView;

    private TourContract.Presenter presenter;

    /**
     * onCreate reads the id back under the same extra key, so both places must change together.
     */
    public static Intent makeIntent(Context context, int id) {
        Intent intent = new Intent(context, TourActivity.class);
        intent.putExtra("EXTRA_TOUR_ID", id);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        // With no extra the id is -1, and it is passed on to the presenter unchanged.
        int tourId = getIntent().getIntExtra("EXTRA_TOUR_ID", -1);

        viewPager = findViewById(R.id.viewPager);
        circleIndicator = findViewById(R.id.circleIndicator);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter must exist before the presenter is built, because the presenter's
        // constructor calls setPresenter, which hands the presenter to this adapter.
        tourAdapter = new TourAdapter();
        recyclerView.setAdapter(tourAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_2px));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Setup ToolbarView instance.
        setupToolbarView();

        // setupToolbarView looks up the toolbar container, so it has to run before this line or
        // the sticky listener would get a null view.
        recyclerView.addOnScrollListener(new StickyToolbarScrollListener(toolbarViewContainer, 1, layoutManager));
        recyclerView.addOnScrollListener(new ShareViewScrollListener(this));

        // The returned object is not stored here; the presenter field is filled through the
        // setPresenter callback during this constructor.
        new TourPresenter(tourId, Injection.provideTeldelioRepository(this), this);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the load run once, on the first
                        // layout, and not on every later layout pass.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // The width is measured only at this point, e.g. a 1080px list at a
                        // density where 32dp is 96px gives 984.
                        presenter.start(recyclerView.getWidth() - MetricsUtils.dpToPx(getApplicationContext(), 32));
                    }
                }
        );
    }

    /*------------------------------------------------------------------------------------------------------------*/
    // ToolbarView actions.

    private void setupToolbarView() {
        toolbarViewContainer = findViewById(R.id.toolbarViewContainer);

        toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarViewClickListener(this);
    }

    /*------------------------------------------------------------------------------------------------------------*/

    @Override
    public void setPresenter(TourContract.Presenter presenter) {
        // The same object becomes the adapter's click handler, so rows created later send their
        // taps to the presenter.
        this.presenter = presenter;
        tourAdapter.setInteractions(presenter);
    }

    @Override
    public void showItems(List<Item> items) {
        tourAdapter.setData(items);
    }

    @Override
    public void updateItems(List<Item> items, int startPosition) {
        // Existing rows are overwritten in place from startPosition on; no rows are inserted or
        // removed.
        tourAdapter.changeData(items, startPosition);
    }

    @Override
    public void showToolbarView(List<ToolbarView.Config> configs) {
        toolbarView.setConfigs(configs);
    }

    @Override
    public void showImageGallery(List<BaseSite.Image> images) {
        // Each call builds a new pager adapter, and the indicator is bound again so its dots match
        // the new page count.
        viewPager.setAdapter(new SiteImageAdapter(getSupportFragmentManager(), images));
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void onActionShareRequest(Recipient recipient) {
        // The presenter answers by calling share with the loaded tour.
        presenter.onShareRequest(recipient);
    }

    @Override
    public void share(ShareDataBundle<Tour, Void> shareDataBundle) {
        // A recipient that matches none of these cases does nothing.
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
        // The PDF address is appended to a Google Docs viewer query and opened as a web page.
        intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + pdfUrl), "text/html");

        // startActivity would throw when no app handles the intent, so in that case the call only
        // logs.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Log.d(TAG, "viewPdf() couldn't resolve activity");
        }
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        presenter.onToolbarViewItemClicked(config);
    }

    @Override
    public void logAnalytics(Tour tour) {
        if (tour != null) {
            Analytics.getInstance().trackTour(tour);
        }
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterDataBundle) {
        // Apart from the filter bundle, the arguments are fixed: an empty id list, an empty string
        // and three false flags.
        startActivity(MapActivity.makeIntent(this, filterDataBundle, new ArrayList<Integer>(), "", false, false, false));
    }

    @Override
    public void gotoSiteActivity(int id) {
        startActivity(SiteActivity.makeIntent(getApplicationContext(), id, -1));
    }
}
