/*
 * Shows each of the user's custom lists as a check box, ticked when the site is already in that
 * list, and lets the user tick or untick boxes or create a new list. Every repository call runs
 * behind the busy dialog. Success and failure both end in loadLists, which fetches the lists again
 * and rebuilds every check box, so the screen shows the server's state and not local edits. A
 * successful change sets RESULT_OK, and a newly created list gets the site added to it at once.
 */
package se.teldelio.android.ui.activity.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.util.NkListUtils;

/**
 * Adds a site to, or removes it from, the user's own lists, and creates new lists.
 * Returns RESULT_OK when a list was changed.
 */
public class NkListsActivity extends BaseActivity {

    private static final String EXTRA_SITE_ID = "EXTRA_SITE_ID";

    private int siteId;
    private NkListRepository nkListRepository;
    private LinearLayout listsContainer;
    private EditText newListEditText;

    public static Intent makeIntent(Context context, int siteId) {
        Intent intent = new Intent(context, NkListsActivity.class);
        intent.putExtra(EXTRA_SITE_ID, siteId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to -1 when the intent has no site id, and that value is then used in every
        // listing call.
        siteId = getIntent().getIntExtra(EXTRA_SITE_ID, -1);
        nkListRepository = Injection.provideNkListRepository();

        setContentView(R.layout.activity_nk_lists);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.toolbar_view_add_to_list);

        listsContainer = findViewById(R.id.listsContainer);
        newListEditText = findViewById(R.id.newListEditText);
        findViewById(R.id.createButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createList();
            }
        });

        loadLists();
    }

    private void loadLists() {
        showBusyDialog();
        // Asks the repository only for CUSTOM lists; showLists filters on the "custom" tag again.
        nkListRepository.getMyLists(NkListRepository.CUSTOM, new NkListRepository.NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> lists) {
                dismissBusyDialog();
                showLists(lists);
            }

            @Override
            public void onFailure(Error error) {
                dismissBusyDialog();
                showInfoDialog(getString(R.string.generic_error_message));
            }
        });
    }

    private void showLists(List<NkList> lists) {
        // The old boxes are removed first, so each reload replaces them instead of adding
        // duplicates.
        listsContainer.removeAllViews();
        for (final NkList list : lists) {
            if (!"custom".equals(list.getTag())) {
                continue;
            }
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(list.getName());
            // The box is ticked before its listener is set, so setting the starting state does not
            // fire an add or remove call.
            checkBox.setChecked(NkListUtils.siteIdInListings(siteId, list.getListings()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addToList(list);
                    } else {
                        removeFromList(list);
                    }
                }
            });
            listsContainer.addView(checkBox);
        }
    }

    private void addToList(NkList list) {
        showBusyDialog();
        // The current number of listings in the list is passed as the fourth argument; for
        // example, a list with 3 listings passes 3.
        nkListRepository.addListing("custom", list.getId(), siteId, list.getListings().size(),
                new NkListRepository.NkListRepositoryTask<NkListing>() {
                    @Override
                    public void onSuccess(NkListing result) {
                        onListChanged();
                    }

                    @Override
                    public void onFailure(Error error) {
                        onError();
                    }
                });
    }

    private void removeFromList(NkList list) {
        // Finds this site's listing so its id can be sent to removeListing.
        NkListing listing = NkListUtils.getListingWithId(siteId, list.getListings());
        // If the site has no listing in this list, nothing is sent and nothing is reloaded, so the
        // box stays unticked.
        if (listing == null) {
            return;
        }
        showBusyDialog();
        nkListRepository.removeListing("custom", list.getId(), listing.getId(),
                new NkListRepository.NkListRepositoryTask<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        onListChanged();
                    }

                    @Override
                    public void onFailure(Error error) {
                        onError();
                    }
                });
    }

    private void createList() {
        String name = newListEditText.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        showBusyDialog();
        nkListRepository.addList(name, new NkListRepository.NkListRepositoryTask<NkList>() {
            @Override
            public void onSuccess(NkList result) {
                // The field is cleared only on success; after a failure the name stays so the user
                // can try again.
                newListEditText.setText("");
                // The new list is passed straight to addToList, so a new list always starts with
                // the current site in it.
                addToList(result);
            }

            @Override
            public void onFailure(Error error) {
                onError();
            }
        });
    }

    private void onListChanged() {
        // The result is set before reloading, so it stays RESULT_OK even if a later call fails.
        setResult(Activity.RESULT_OK);
        loadLists();
    }

    /**
     * Shows the error and reloads, so the check boxes show the lists as they are.
     */
    private void onError() {
        // Shows the error and reloads, so each check box is reset to the list's real state.
        showInfoDialog(getString(R.string.generic_error_message));
        loadLists();
    }
}
