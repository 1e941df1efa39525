/*
 * Shows content as ViewPager tabs, one for each content type that has rows, or an empty-content
 * view when none do. The presenter is started in onViewCreated and answers through showContent
 * with the guide map and one cursor per type. setupViewPager then builds a new ContentAdapter in
 * the fixed order news, events, articles, tours, pages. Each list fragment receives the presenter
 * as its click target, and the presenter leads back to the goto methods that open detail screens.
 * The tab bar is hidden while the address component is expanded and shown again when it closes
 * through back or a result.
 */
package se.teldelio.android.ui.fragment.content;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.ui.ToolBarFragment;
import se.teldelio.android.ui.activity.article.ArticleActivity;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.android.ui.activity.page.PageActivity;
import se.teldelio.android.ui.activity.tour.TourActivity;
import se.teldelio.android.util.XApplicationUtils;

public class ContentFragment extends ToolBarFragment implements ContentContract.View {

    private static final String TAG = "ContentFragment";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View emptyContentView;

    /**
     * Assigned through setPresenter; it must be set before the view is created, because
     * onViewCreated starts it.
     */
    private ContentContract.Presenter presenter;

    public static ContentFragment newInstance() {
        return new ContentFragment();
    }

    @Override
    public void setPresenter(ContentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_content, container, false);

        setUpToolBar(view, true);

        setUpAddressComponent();

        viewPager = view.findViewById(R.id.contentViewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // The tabs follow the pager, and they are filled only once showContent sets an adapter.
        tabLayout.setupWithViewPager(viewPager);

        emptyContentView = view.findViewById(R.id.emptyContentContainer);

        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting here means the views found in onCreateView already exist when the presenter
        // calls showContent.
        presenter.start();
    }

    @Override
    public void onSearchTextChanged(FilterDataBundle bundle) {
        // NOP
    }

    @Override
    public void onSearchTextCleared() {
        // NOP
    }

    @Override
    public void onSearchTextClicked() {
        // NOP
    }

    /**
     * Hidden-state changes are forwarded to the presenter, for example when the fragment is
     * swapped out by a transaction that hides it instead of removing it.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        if (isHidden) {
            presenter.onHidden();
        } else {
            presenter.onUnHidden();
        }
    }

    /**
     * Each call builds a fresh adapter that replaces the previous one, so the tabs always match
     * the latest cursors. For example, 3 news, 0 events and 2 articles give exactly two tabs, News
     * then Articles. getCount is called on every cursor, so none may be null, except the tours and
     * pages cursors when their flag is off.
     */
    private void setupViewPager(ViewPager viewPager, Map<Integer, String> guideMap, Cursor newsCursor, Cursor eventsCursor, Cursor articlesCursor, Cursor toursCursor, Cursor pagesCursor) {
        ContentAdapter contentAdapter = new ContentAdapter(getChildFragmentManager());

        int newsCount = newsCursor.getCount();
        int eventsCount = eventsCursor.getCount();
        int articlesCount = articlesCursor.getCount();
        // When tours or pages are switched off, their count is forced to 0. Their tab is then
        // skipped, and their rows do not count toward hiding the empty view.
        int toursCount = XApplicationUtils.shouldShowTours() ? toursCursor.getCount() : 0;
        int pagesCount = XApplicationUtils.shouldShowPages() ? pagesCursor.getCount() : 0;

        if (newsCount > 0) {
            contentAdapter.addFragment(
                    NewsFragment.newInstance(newsCursor, guideMap, presenter),
                    getString(R.string.content_fragment_news_tab_title)
            );
        }

        if (eventsCount > 0) {
            contentAdapter.addFragment(
                    EventsFragment.newInstance(eventsCursor, guideMap, presenter),
                    getString(R.string.content_fragment_events_tab_title)
            );
        }

        if (articlesCount > 0) {
            contentAdapter.addFragment(
                    ArticlesFragment.newInstance(articlesCursor, guideMap, presenter),
                    getString(R.string.content_fragment_articles_tab_title)
            );
        }

        if (toursCount > 0) {
            contentAdapter.addFragment(
                    ToursFragment.newInstance(toursCursor, guideMap, presenter),
                    getString(R.string.content_fragment_tours_tab_title)
            );
        }

        if (pagesCount > 0) {
            contentAdapter.addFragment(
                    PagesFragment.newInstance(pagesCursor, guideMap, presenter),
                    getString(R.string.content_fragment_pages_tab_title)
            );
        }

        viewPager.setAdapter(contentAdapter);

        // The empty view appears only when every counted type is 0. For example, if only the tours
        // cursor has rows but tours are switched off, the empty view is still shown.
        if (newsCount == 0 && eventsCount == 0 && articlesCount == 0 && toursCount == 0 && pagesCount == 0) {
            emptyContentView.setVisibility(View.VISIBLE);
        } else {
            emptyContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Each goto method opens the detail screen for one content type, passing the item id through
     * that activity's makeIntent.
     */
    @Override
    public void gotoNewsActivity(int id) {
        startActivity(NewsActivity.makeIntent(getContext(), id));
    }

    @Override
    public void gotoEventActivity(int id) {
        startActivity(EventActivity.makeIntent(getContext(), id));
    }

    @Override
    public void gotoArticleActivity(int id) {
        startActivity(ArticleActivity.makeIntent(getContext(), id));
    }

    @Override
    public void gotoTourActivity(int id) {
        startActivity(TourActivity.makeIntent(getContext(), id));
    }

    @Override
    public void gotoPageActivity(int id) {
        startActivity(PageActivity.makeIntent(getContext(), id));
    }

    @Override
    public void showContent(Map<Integer, String> guideMap, Cursor newsCursor, Cursor eventsCursor, Cursor articlesCursor, Cursor toursCursor, Cursor pagesCursor) {
        setupViewPager(viewPager, guideMap, newsCursor, eventsCursor, articlesCursor, toursCursor, pagesCursor);
    }

    @Override
    public void onActionFilterDataBundleNew(FilterDataBundle bundle) {
        presenter.onFilterDataBundleNew(bundle);
    }

    @Override
    public void onActionFilterDataBundleUpdate(FilterDataBundle bundle) {
        presenter.onFilterDataBundleUpdate(bundle);
    }

    /**
     * isExpanded is read before the super call runs. While it reports expanded, the tabs are made
     * visible; otherwise they are hidden before the superclass updates the address component.
     */
    @Override
    public void expandCollapseAddressComponent(FilterDataBundle bundle) {
        if (isExpanded()) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.INVISIBLE);
        }

        super.expandCollapseAddressComponent(bundle);
    }

    /**
     * Consumes the back press only while the address component is expanded, closing it with a null
     * bundle and restoring the tabs. Returning false lets the caller handle back as usual.
     */
    @Override
    public boolean onBackPressed() {
        if (isExpanded()) {
            tabLayout.setVisibility(View.VISIBLE);
            super.expandCollapseAddressComponent(null);
            return true;
        }

        return false;
    }

    @Override
    public void resultBack(FilterDataBundle bundle) {
        super.resultBack(bundle);
        // The tabs are restored after the superclass has handled the result bundle.
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddressComponentTextClicked() {
        presenter.onAddressComponentTextClicked();
    }

    @Override
    public void onAddressComponentChanged(FilterDataBundle bundle) {
        // The bundle is stored through CategoryRepository first, so the stored filter already
        // holds the new address by the time the presenter handles the change.
        CategoryRepository.withFdb(bundle).set();
        presenter.onAddressComponentChanged(bundle);
    }
}
