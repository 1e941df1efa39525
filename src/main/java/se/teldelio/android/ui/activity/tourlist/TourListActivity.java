/*
 * Shows the list of tours that match the filter criteria carried in the launching intent. onCreate
 * rebuilds the FilterDataBundle from the intent and prepares the RecyclerView. It then builds a
 * TourListPresenter, whose constructor calls setPresenter, and setPresenter starts it at once.
 * start runs the search and calls showItems with a cursor, which installs a new adapter. A row
 * click goes back through the presenter to gotoTourActivity.
 */
package se.teldelio.android.ui.activity.tourlist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.tour.TourActivity;

public class TourListActivity extends BaseActivity implements TourListContract.View {
    private TourListContract.Presenter presenter;
    private RecyclerView recyclerView;
    private FilterDataBundle fdb;

    /**
     * Starts from fdb.toIntent so the filter extras travel with the intent, then retargets it at
     * this activity. onCreate reads the extras back through FilterDataBundle.Builder.
     */
    public static Intent makeIntent(@NonNull Context context, @NonNull FilterDataBundle fdb) {
        Intent intent = fdb.toIntent();
        intent.setClass(context, TourListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_list);

        this.fdb = new FilterDataBundle.Builder(getIntent()).build();

        setupHeader();

        recyclerView = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        // This must come after the RecyclerView setup. The constructor reaches setPresenter, start
        // and showItems synchronously, and showItems sets an adapter on recyclerView. The instance
        // is kept only through setPresenter.
        new TourListPresenter(fdb,
                Injection.provideTeldelioRepository(this),
                this);
    }

    private void setupHeader() {
        TextView titleTv = findViewById(R.id.titleTextView);
        titleTv.setText(R.string.tour_list_activity_title);
    }

    @Override
    public void setPresenter(TourListContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.start();
    }

    @Override
    public void showItems(Cursor cursor) {
        // Each call replaces the adapter with one over the new cursor, and the presenter handles
        // its row clicks.
        recyclerView.setAdapter(new TourListSearchResultAdapter(getApplicationContext(), cursor, presenter));
    }

    @Override
    public void gotoTourActivity(int tourId) {
        Intent intent = TourActivity.makeIntent(getApplicationContext(), tourId);
        startActivity(intent);
    }
}
