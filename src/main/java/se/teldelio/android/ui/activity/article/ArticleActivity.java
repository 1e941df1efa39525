/*
 * Shows one article as an image gallery above a scrolling list of rows, acting as the view half of
 * a presenter pair. onCreate reads the article id from the launching intent and wires the list,
 * adapter, divider and scroll listeners. It then builds an ArticlePresenter, whose constructor
 * calls back into setPresenter before onCreate goes on. The presenter is started only after the
 * first global layout, because it is given a width derived from the measured list. From then on
 * the presenter pushes rows, toolbar configs and gallery images through the View methods, and
 * toolbar and share clicks are forwarded back to it.
 */
package se.teldelio.android.ui.activity.article;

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
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseSite;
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

public class ArticleActivity extends BaseActivity implements ArticleContract.View, ToolbarView.ClickListener {

    private static final String TAG = ArticleActivity.class.getSimpleName();
    /**
     * Intent extra key shared by makeIntent, which writes the id, and onCreate, which reads it
     * back.
     */
    private static final String EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID";

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private RecyclerView recyclerView;
    private View toolbarViewContainer;
    private ToolbarView toolbarView;

    private ArticleContract.Presenter presenter;
    private ArticleAdapter articleAdapter;

    /**
     * Callers should build the launch intent here so the id lands under the key onCreate reads.
     */
    public static Intent makeIntent(Context context, int id) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article);

        // A missing extra yields -1, which is handed to the presenter unchecked; the presenter
        // treats a failed lookup as a null article and shows an error dialog on start.
        int articleId = getIntent().getIntExtra(EXTRA_ARTICLE_ID, -1);

        viewPager = findViewById(R.id.viewPager);
        circleIndicator =  findViewById(R.id.circleIndicator);
        recyclerView = findViewById(R.id.recycler_view);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter content changes do not alter the list's own size, so it
        // can skip relayout of the list itself.
        recyclerView.setHasFixedSize(true);

        // The adapter must exist before the presenter is built, because setPresenter immediately
        // passes the presenter into articleAdapter.setInteractions.
        articleAdapter = new ArticleAdapter();
        recyclerView.setAdapter(articleAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_2px));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Must run before the StickyToolbarScrollListener below is built, since it is what assigns
        // toolbarViewContainer.
        setupToolbarView();

        recyclerView.addOnScrollListener(new StickyToolbarScrollListener(toolbarViewContainer,
                1, linearLayoutManager));

        recyclerView.addOnScrollListener(new ShareViewScrollListener(this));

        // The presenter registers itself with this view through setPresenter()
        new ArticlePresenter(articleId, Injection.provideTeldelioRepository(this), this);

        // The list has no width until it is laid out, so starting the presenter is deferred to the
        // first global layout; the listener removes itself so start runs once per onCreate.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Passes the list width minus 32 dp in pixels; for example, if dpToPx returns 96,
                // a 1080 px wide list gives 984.
                presenter.start(recyclerView.getWidth() - MetricsUtils.dpToPx(getApplicationContext(), 32));
            }
        });
    }


    private void setupToolbarView() {
        // Setup toolbar view
        toolbarViewContainer = findViewById(R.id.toolbarViewContainer);
        toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setToolbarViewClickListener(this);
    }

    /**
     * Called from the presenter's constructor; the same object doubles as the adapter's click
     * handler, because Presenter extends Interactions.
     */
    @Override
    public void setPresenter(ArticleContract.Presenter presenter) {
        this.presenter = presenter;
        articleAdapter.setInteractions(presenter);
    }

    @Override
    public void showItems(List<Item> items) {
        articleAdapter.setData(items);
    }

    @Override
    public void updateItems(List<se.teldelio.android.ui.recyclerview.Item> items, int startIndex) {
        articleAdapter.changeData(items, startIndex);
    }

    @Override
    public void showToolbarView(List<ToolbarView.Config> toolbarConfigs) {
        toolbarView.setConfigs(toolbarConfigs);
    }

    /**
     * A new pager adapter is built on each call; the indicator is bound after the adapter is set
     * so it reads the right page count.
     */
    @Override
    public void showImageGallery(List<BaseSite.Image> images) {
        SiteImageAdapter imageAdapter =
                new SiteImageAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(imageAdapter);
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void gotoSiteActivity(int siteId) {
        startActivity(SiteActivity.makeIntent(getApplicationContext(), siteId, -1));
    }

    @Override
    public void share(ShareDataBundle<Article, Void> shareDataBundle) {
        // Only these three recipients are handled; any other value falls through and does nothing.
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
    public void viewPdf(String filename) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file name is appended to a web viewer address and opened as an HTML page rather than
        // handed to a PDF app.
        intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + filename), "text/html");
        // When no installed app can handle the intent, nothing is shown and only a debug log is
        // written.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Log.d(TAG,"viewPdf() couldn't resolve activity");
        }
    }

    @Override
    public void logAnalytics(Article article) {
        // A null article is skipped, so no tracking call is made.
        if (article != null) Analytics.getInstance().trackArticle(article);
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterDataBundle) {
        startActivity(MapActivity.makeIntent(this, filterDataBundle, new ArrayList<Integer>(), "", false, false, false));
    }

    @Override
    public void onActionShareRequest(Recipient recipient) {
        // Share clicks from the scroll-driven share view are passed on to the presenter, which
        // wraps the article into a share bundle.
        presenter.onShareRequest(recipient);
    }

    @Override
    public void onToolbarViewItemClicked(ToolbarView.Config config) {
        // Clicks in the sticky toolbar go to the same presenter handler as clicks on the toolbar
        // row in the list.
        presenter.onToolbarViewItemClicked(config);
    }

}
