/*
 * Shows a list of filter options and passes close, clear and filter taps to a presenter, which
 * drives the screen back through the View methods. onCreate wires the buttons, sets up the list,
 * then installs and starts a FilterPresenter. The screen ends by returning RESULT_CANCELED, or
 * RESULT_OK with an intent, to its caller.
 */
package se.teldelio.android.ui.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.dynamicfilter.DynamicFilterActivity;

public class FilterActivity extends BaseActivity implements FilterContract.View {

    private static final String TAG = "FilterActivity";

    /**
     * Click listeners read this field at tap time, so it must be set before any tap can arrive;
     * onCreate sets it after wiring the listeners.
     */
    private FilterContract.Presenter presenter;

    private Button clearButton;
    private Button filterButton;

    /**
     * Copies the bundle into an intent through toIntent, then retargets that intent at
     * DynamicFilterActivity, so the returned intent starts that activity.
     */
    public static Intent makeIntent(Context context, FilterDataBundle filterDataBundle) {

        Intent intent = filterDataBundle.toIntent();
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
                presenter.onCloseButtonClick();
            }
        });

        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClearButtonClick();
            }
        });

        filterButton = (Button) findViewById(R.id.filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onFilterButtonClick();
            }
        });

        new FilterDataBundle.Builder(getIntent()).build();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider between rows of the vertical list.
        recyclerView.addItemDecoration(new FilterAdapterDividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));

        // Runs after filterButton is found, so start can safely call back into
        // showSearchResultCount.
        setPresenter(new FilterPresenter());
        presenter.start();
    }

    @Override
    public void setPresenter(FilterContract.Presenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void clear() {

    }

    @Override
    public void showSearchResultCount(int count) {
        // count is passed twice: once to pick the plural form and once as the format argument, so
        // 1 gives the singular text and 5 the plural.
        filterButton.setText(getResources().getQuantityString(R.plurals.numberOfSites,
                count, count));
    }

    @Override
    public void goBack() {

        // Tells the caller that no filter result comes back.
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void goBackWithResult(Intent intent) {

        // Sends the intent back to the caller with RESULT_OK as the filter result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
