/*
 * Hosts the screen for editing one saved list, whose id must arrive in the launching intent.
 * onCreate builds the toolbar and list view, then constructs the presenter, which hands itself
 * back through setPresenter. That call creates the adapter around the presenter, so every row
 * reports edits to it. The presenter then fills rows through updateItems, swaps the trailing save
 * row through updateSaveListItem and marks the result through setResultOK.
 */
package se.teldelio.android.ui.activity.listsedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.recyclerview.Item;

public class NkListsEditActivity extends BaseActivity implements NkListsEditContract.View {

    private static final String EXTRA_LIST_ID = "EXTRA_LIST_ID";

    /**
     * Callers launch the screen with this intent so that the required list id extra is present.
     */
    public static Intent makeIntent(Context context, int listId) {
        Intent intent = new Intent(context, NkListsEditActivity.class);
        intent.putExtra(EXTRA_LIST_ID, listId);
        return intent;
    }

    private NkListsEditContract.Presenter presenter;
    private RecyclerView recyclerView;
    private NkListsEditAdapter nkListsEditAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nk_lists_edit);
        setupToolbar();

        // Starting without the id fails immediately, so the 0 default below is never used.
        if(!getIntent().hasExtra(EXTRA_LIST_ID)) {
            throw new IllegalArgumentException("EXTRA_TAG = null");
        }
        int listId = getIntent().getIntExtra(EXTRA_LIST_ID, 0);

        // The list view must be ready before the presenter is built, because setPresenter attaches
        // the adapter to it during construction.
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The presenter registers itself through setPresenter
        new NkListsEditPresenter(listId, this);
        // The field is already set here, since the constructor above called setPresenter
        // synchronously.
        presenter.start();
    }

    @Override
    public void setPresenter(NkListsEditContract.Presenter presenter) {
        this.presenter = presenter;
        nkListsEditAdapter = new NkListsEditAdapter(presenter);
        recyclerView.setAdapter(nkListsEditAdapter);
    }

    @Override
    public void updateItems(List<Item> items) {
        nkListsEditAdapter.updateData(items);
    }

    @Override
    public void updateSaveListItem(Item item) {
        // Replaces only the final row, which the presenter builds as the save button.
        nkListsEditAdapter.updateLastItem(item);
    }

    @Override
    public void setResultOK() {
        // Tells the activity that opened this screen that a save was attempted.
        setResult(Activity.RESULT_OK);
    }

    private void setupToolbar() {
        TextView titleView = findViewById(R.id.toolbarTitleTextView);
        titleView.setText(R.string.nk_lists_edit_activity_title);

        Button closeBtn = findViewById(R.id.toolbarCloseButton);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
