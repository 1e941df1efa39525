/*
 * Search screen listing matching sites in a RecyclerView, with a toolbar for the address component
 * and search text plus map and filter buttons. Each user action is forwarded to the presenter,
 * which calls the view methods here to show results, the filter count, or to navigate.
 * presenter.start waits for the RecyclerView's first global layout so the adapter knows its width
 * before results arrive. Filter edits return through onActivityResult with request code 400 and
 * are rebuilt into a FilterDataBundle.
 */
package se.teldelio.android.ui.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.ui.ToolBarFragment;
import se.teldelio.android.ui.activity.filter.FilterActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;

public class SearchFragment extends ToolBarFragment implements SearchContract.View {
    private static final String TAG = SearchFragment.class.getSimpleName();

    private SearchContract.Presenter presenter;

    private RecyclerView recyclerView;
    private Button filterButton;
    private TextView filterButtonCountTextView;
    private View filterButtonCountTextViewBg;

    private SearchResultAdapter searchResultAdapter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        Log.d(TAG, "setPresenter");
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base implementation's return value is discarded; this method inflates and returns
        // its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(getLayoutId(), container, false);

        setUpToolBar(view, false);
        setUpAddressComponent();
        setUpSearchText();

        view.findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onMapButtonClicked();
            }
        });

        filterButton = view.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onFilterButtonClicked();
            }
        });

        filterButtonCountTextView = view.findViewById(R.id.filterButtonCountTextView);
        filterButtonCountTextViewBg = view.findViewById(R.id.filterButtonCountTextViewBg);

        recyclerView = view.findViewById(R.id.contentRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The presenter is passed as the item click listener and the cursor starts null, so the
        // presenter must already be set when this runs.
        searchResultAdapter = new SearchResultAdapter(getContext(), presenter, null);
        recyclerView.setAdapter(searchResultAdapter);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes start run once per created view
                // rather than on every later layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The width is set before start so the first results are bound with a known width.
                searchResultAdapter.setRecyclerViewWidth(recyclerView.getWidth());
                presenter.start();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");

        // 400 matches the code used in gotoFilterActivity; a cancelled result is ignored and the
        // current filter stays.
        if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                // The builder reads the edited bundle back out of the result intent.
                FilterDataBundle.Builder builder = new FilterDataBundle.Builder(data);
                FilterDataBundle fdb = builder.build();
                presenter.onFilterChanged(fdb);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility changes from hide or show transactions are passed on so the presenter can
        // react while the fragment stays alive.
        if (hidden) {
            presenter.onHidden();
        } else {
            presenter.onUnHidden();
        }
    }

    @Override
    public void onActionFilterDataBundleNew(FilterDataBundle fdb) {
        presenter.onFilterDataBundleNew(fdb);
    }

    @Override
    public void onActionFilterDataBundleUpdate(FilterDataBundle fdb) {
        presenter.onFilterDataBundleUpdate(fdb);
    }

    @Override
    public void showSearchResult(Cursor cursor, LatLng latLng) {
        // Replaces the adapter's cursor together with the location used for the new rows.
        searchResultAdapter.swapCursor(cursor, latLng);
    }

    @Override
    public void showActiveFilterCount(int value) {
        // Example: 3 shows badge and text "3"; 0 hides both. INVISIBLE keeps the badge's layout
        // space so the button does not shift.
        if (value >= 1) {
            filterButtonCountTextView.setVisibility(View.VISIBLE);
            filterButtonCountTextViewBg.setVisibility(View.VISIBLE);
            filterButtonCountTextView.setText("" + value);
        } else {
            filterButtonCountTextView.setVisibility(View.INVISIBLE);
            filterButtonCountTextViewBg.setVisibility(View.INVISIBLE);
            filterButtonCountTextView.setText("");
        }
    }

    @Override
    public void gotoSiteActivity(int siteId, int guideId) {
        Intent intent = SiteActivity.makeIntent(getContext(), siteId, guideId);
        startActivity(intent);
    }

    @Override
    public void gotoMapActivity(FilterDataBundle fdb, String normTitle) {
        // The title comes from the presenter, which picks county, guide or result type name.
        Intent intent = MapActivity.makeIntent(getContext(), fdb, null, normTitle, true, true, true);
        startActivity(intent);
    }

    @Override
    public void gotoFilterActivity(FilterDataBundle fdb) {
        Intent intent = FilterActivity.makeIntent(getContext(), fdb);
        // Started for a result so the edited bundle returns to onActivityResult under code 400.
        startActivityForResult(intent, 400);
    }

    @Override
    public void onSearchTextChanged(FilterDataBundle fdb) {
        presenter.onSearchTextChanged(fdb);
    }

    @Override
    public void onAddressComponentTextClicked() {
        presenter.onAddressComponentTextClicked();
    }

    @Override
    public void onAddressComponentChanged(FilterDataBundle fdb) {
        // The bundle is stored in CategoryRepository before the presenter reloads results with it.
        CategoryRepository.withFdb(fdb).set();
        presenter.onAddressComponentChanged(fdb);
    }

    @Override
    public void onSearchTextClicked() {
        presenter.onSearchTextClicked();
    }

    @Override
    public void onSearchTextCleared() {
        presenter.onSearchTextCleared();
    }

    @Override
    public void resultBack(int siteId, int guideId) {
        // After the base handling, the returned site and guide ids open the site screen.
        super.resultBack(siteId, guideId);
        gotoSiteActivity(siteId, guideId);
    }
}
