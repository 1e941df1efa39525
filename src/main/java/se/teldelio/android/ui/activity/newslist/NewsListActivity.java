/*
 * Shows a list of news entries that match a filter passed in the starting intent, with a title in
 * the header. makeIntent packs the filter and the title. onCreate unpacks them, prepares the
 * RecyclerView and creates the presenter, whose constructor calls setPresenter, which at once
 * calls start and so showItems. Tapping a row goes through the presenter back to gotoNewsActivity.
 */
package se.teldelio.android.ui.activity.newslist;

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
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.news.NewsActivity;

public class NewsListActivity extends BaseActivity implements NewsListContract.View {

    private NewsListContract.Presenter presenter;
    private FilterDataBundle fdb;
    private String title = "";
    private RecyclerView recyclerView;

    public static Intent makeIntent(Context context, FilterDataBundle fdb, String title) {
        // Starts from the filter's own intent so its extras travel along; the title key must match
        // the one read in onCreate.
        Intent intent = fdb.toIntent();
        intent.setClass(context, NewsListActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        fdb = new FilterDataBundle.Builder(getIntent()).build();
        title = getIntent().getStringExtra("EXTRA_TITLE");
        setupHeader();

        // The RecyclerView must be set up before the presenter is created, because creating it
        // leads straight to showItems, which sets its adapter.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        new NewsListPresenter(fdb,
                Injection.provideTeldelioRepository(this),
                this);
    }

    private void setupHeader() {
        ((TextView) findViewById(R.id.titleTextView)).setText(title);
    }

    @Override
    public void setPresenter(NewsListContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    @Override
    public void showItems(Cursor data) {
        // Each call replaces the adapter with one over the new cursor, and the presenter serves as
        // the row click listener.
        recyclerView.setAdapter(new NewsListSearchResultAdapter(
                getApplicationContext(), data, presenter));
    }

    @Override
    public void gotoNewsActivity(int id) {
        startActivity(NewsActivity.makeIntent(getApplicationContext(), id));
    }
}
