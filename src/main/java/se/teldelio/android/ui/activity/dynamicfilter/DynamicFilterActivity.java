/*
 * Hosts the filter screen. It reads the filter bundle from its launching intent, wires the close,
 * clear and filter buttons, sets up the list, and then hands control to a presenter. Constructing
 * the presenter makes it call setPresenter, which attaches the adapter and starts the presenter,
 * so all views must exist before that point. The presenter then drives the screen through update,
 * showSearchResultCount and the two goBack methods. The screen ends with either RESULT_CANCELED or
 * RESULT_OK plus an intent built from the edited bundle.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterAdapterDividerItemDecoration;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.recyclerview.Item;

public class DynamicFilterActivity extends BaseActivity implements DynamicFilterContract.View {

    @SuppressWarnings("unused")
    private static final String TAG = DynamicFilterActivity.class.getSimpleName();

    private DynamicFilterContract.Presenter presenter;
    private DynamicFilterAdapter filterAdapter;

    private RecyclerView recyclerView;

    private Button clearButton;
    private Button filterButton;

    /**
     * The bundle is written into the intent first and only the target class is set afterwards, so
     * its extras reach onCreate, where FilterDataBundle.Builder rebuilds it from getIntent().
     */
    public static Intent makeIntent(@NonNull Context context, @NonNull FilterDataBundle fdb) {
        Intent intent = fdb.toIntent();
        intent.setClass(context, DynamicFilterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        findViewById(R.id.close_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon finishes with RESULT_CANCELED directly instead of going through
                // the presenter.
                goBack();
            }
        });

        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClearButtonClick();
            }
        });

        filterButton = (Button) this.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onFilterButtonClick();
            }
        });

        // This bundle is the working copy the presenter edits as filters are tapped, and it is
        // turned back into the result intent.
        final FilterDataBundle fdb = new FilterDataBundle.Builder(getIntent()).build();

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FilterAdapterDividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Must stay last in onCreate. The presenter constructor calls setPresenter, which needs
        // recyclerView, and start triggers searchSites, which sets filterButton's text. The
        // instance stays reachable through the presenter field assigned in setPresenter.
        new DynamicFilterPresenter(fdb, CategoryRepository.getInstance(), Injection.provideTeldelioRepository(DynamicFilterActivity.this), this);
    }

    @Override
    public void setPresenter(@NonNull DynamicFilterContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter doubles as the click listener for every row, since the contract's
        // Presenter extends DynamicFilterItem.ClickListener.
        this.filterAdapter = new DynamicFilterAdapter(presenter);
        this.recyclerView.setAdapter(filterAdapter);
        this.presenter.start();
    }

    @Override
    public void update(@NonNull List<Item> items) {
        filterAdapter.setData(items);
    }

    @Override
    public void clear() {
    }

    @Override
    public void showSearchResultCount(int count) {
        String text;
        final Resources resources = getResources();
        // getQuantityString picks the plural form for count and formats count into it, so the
        // filter button shows how many sites match the current filters.
        text = resources.getQuantityString(R.plurals.numberOfSites, count, new Object[]{count});
        filterButton.setText(text);
    }

    @Override
    public void goBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void goBackWithResult(@NonNull Intent i) {
        setResult(RESULT_OK, i);
        finish();
    }
}
