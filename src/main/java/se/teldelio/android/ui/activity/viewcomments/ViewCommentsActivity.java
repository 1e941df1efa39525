/*
 * Lists the comments of one site in a RecyclerView with a divider between rows. The site id comes
 * from the intent extra set by makeIntent; the activity builds the list and adapter, then creates
 * a ViewCommentsPresenter, which reads the comments and passes them back through showItems to the
 * adapter.
 */
package se.teldelio.android.ui.activity.viewcomments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.comment.CommentAdapter;
import se.teldelio.android.ui.recyclerview.Item;

public class ViewCommentsActivity extends BaseActivity implements ViewCommentsContract.View {

    private static final String EXTRA_SITE_ID = "EXTRA_SITE_ID";

    private ViewCommentsContract.Presenter presenter;

    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;

    public static Intent makeIntent(Context context, int siteId) {
        Intent intent = new Intent(context, ViewCommentsActivity.class);
        intent.putExtra(EXTRA_SITE_ID, siteId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_comments);

        // Falls back to -1 when the intent carries no site id.
        int siteId = getIntent().getIntExtra(EXTRA_SITE_ID, -1);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        // Sets the title from a fixed string rather than a string resource.
        actionBar.setTitle("Kommentarer");

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        commentAdapter = new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);

        // The divider follows the layout manager's orientation, which is vertical by default, and
        // uses a custom 2px drawable instead of the default.
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation());
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(
                ContextCompat.getDrawable(this, R.drawable.divider_2px));
        recyclerView.addItemDecoration(dividerItemDecoration);

        TeldelioRepository nkr =
                Injection.provideTeldelioRepository(getApplicationContext());

        // The presenter's constructor calls setPresenter, so the field is assigned before start is
        // called on the next line.
        new ViewCommentsPresenter(siteId, nkr, this);
        presenter.start();
    }

    @Override
    public void setPresenter(ViewCommentsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showItems(List<Item> items) {
        // Replaces the adapter's data with the given items.
        commentAdapter.setData(items);
    }
}
