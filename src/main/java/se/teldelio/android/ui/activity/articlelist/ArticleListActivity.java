/*
 * Shows a vertical list of articles that match a filter carried in the launching Intent. onCreate
 * rebuilds the filter from the Intent and prepares the RecyclerView. It then creates a presenter,
 * which registers itself through setPresenter and is started there. Its start hands back a Cursor
 * via showItems, which installs a fresh adapter. Clicks in the list reach the presenter through
 * the adapter and come back here as gotoArticleActivity.
 */
package se.teldelio.android.ui.activity.articlelist;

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
import se.teldelio.android.ui.activity.article.ArticleActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class ArticleListActivity extends BaseActivity implements ArticleListContract.View {
    private ArticleListContract.Presenter presenter;

    private FilterDataBundle fdb;

    private RecyclerView recyclerView;

    /**
     * Uses the filter's own Intent and points it at this activity, so onCreate can read the same
     * filter back with FilterDataBundle.Builder.
     */
    public static Intent makeIntent(Context context, FilterDataBundle fdb) {
        Intent intent = fdb.toIntent();
        intent.setClass(context, ArticleListActivity.class);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        fdb = new FilterDataBundle.Builder(getIntent()).build();

        setupHeader();

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The presenter is not kept here. Its constructor calls setPresenter, which stores it and
        // runs the query at once, so recyclerView must already be set up above or showItems would
        // reach a null field.
        new ArticleListPresenter(fdb, Injection.provideTeldelioRepository(this), this);
    }

    private void setupHeader() {
        ((TextView)findViewById(R.id.titleTextView)).setText(R.string.article_list_activity_title);
    }

    @Override
    public void setPresenter(ArticleListContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.start();
    }

    @Override
    public void showItems(Cursor cursor) {
        recyclerView.setAdapter(new ArticleListSearchResultAdapter(getApplicationContext(), cursor, presenter));
    }

    @Override
    public void gotoArticleActivity(int articleId) {
        startActivity(ArticleActivity.makeIntent(getApplicationContext(), articleId));
    }
}
