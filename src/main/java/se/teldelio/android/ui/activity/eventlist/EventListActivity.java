/*
 * Shows the events that match a filter. The filter bundle and the title come in through the
 * launching intent, the header shows the title, and a vertical RecyclerView is set up before an
 * EventListPresenter is created. The presenter's constructor calls setPresenter, which stores the
 * presenter and starts it at once. So the search runs inside onCreate, and showItems attaches an
 * adapter over the returned cursor. A tap on a row goes through the presenter back to
 * gotoEventActivity, which opens the event screen for the tapped id.
 */
package se.teldelio.android.ui.activity.eventlist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class EventListActivity extends BaseActivity implements EventListContract.View {

    private EventListContract.Presenter presenter;
    private FilterDataBundle fdb;
    private String title = "";
    private RecyclerView recyclerView;

    /**
     * Starts from the bundle's own intent so its filter extras travel along, then points the
     * intent at this class and adds the title under the same key that onCreate reads.
     */
    public static Intent makeIntent(Context context, FilterDataBundle fdb, String title) {
        Intent intent = fdb.toIntent();
        intent.setClass(context, EventListActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        // Rebuilds the filter from the extras that makeIntent wrote.
        fdb = new FilterDataBundle.Builder(getIntent()).build();
        title = getIntent().getStringExtra("EXTRA_TITLE");

        setupHeader();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The field must be assigned before the presenter is created on the next line, because
        // creating it leads straight to showItems, which uses this field.
        this.recyclerView = recyclerView;
        // The instance is not kept here, because it registers itself through setPresenter.
        new EventListPresenter(fdb, Injection.provideTeldelioRepository(this), this);
    }

    private void setupHeader() {

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(title);
    }

    @Override
    public void setPresenter(EventListContract.Presenter presenter) {

        // Stored before start so that showItems can hand this presenter to the adapter as its
        // click listener.
        this.presenter = presenter;
        presenter.start();
    }

    @Override
    public void showItems(Cursor cursor) {

        // A new adapter is built for each result cursor, with the presenter as its row click
        // listener. The adapter uses the application context for its repository lookups and image
        // loading.
        EventListSearchResultAdapter adapter = new EventListSearchResultAdapter(getApplicationContext(),
                cursor, presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void gotoEventActivity(int id) {
        Intent intent = EventActivity.makeIntent(getApplicationContext(), id);
        startActivity(intent);
    }
}
