package se.teldelio.android.ui.activity.addresscomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.CollectionItem;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

/**
 * Activity asking user to choose an address component for a filter.
 */
public class AddressComponentActivity extends BaseActivity implements AddressComponentContract.View {

    private AddressComponentContract.Presenter presenter;

    private EditText addressComponentEditText;
    private View clearButton;
    private AddressComponentAdapter addressComponentAdapter;

    /**
     * The bundle's extras travel in the intent, so onCreate can rebuild the bundle with
     * FilterDataBundle.Builder(getIntent()).
     */
    public static Intent makeIntent(Context context, FilterDataBundle fdb) {
        Intent intent = fdb.toIntent();
        intent.setClass(context, AddressComponentActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_component);

        // The presenter keeps this bundle unchanged and returns a copy of it with the chosen
        // address component set.
        FilterDataBundle originalFdb = new FilterDataBundle.Builder(getIntent()).build();

        // Recycler view which will hold all the address components that
        // the user narrow down to
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inform presenter when user types
        addressComponentEditText = findViewById(R.id.search_edit_text);
        // This callback uses clearButton and presenter, which are assigned further down in
        // onCreate, so the text must not change before onCreate finishes.
        addressComponentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Check if the clear button should be active or not
                if (s.toString().isEmpty() && clearButton.getVisibility() != View.INVISIBLE) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else if (!s.toString().isEmpty() && clearButton.getVisibility() != View.VISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }

                // Call ontextchanged in presenter
                presenter.onAddressComponentTextChanged(s.toString());
            }
        });

        // Clear edit text when user presses "clear"
        clearButton = findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fires afterTextChanged, which hides this button and reloads the default
                // sections.
                addressComponentEditText.setText("");
            }
        });

        // Cancel activity when user presses "cancel"
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancel();
            }
        });

        // Same as cancel
        addressComponentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard search key closes the screen with a cancel result and selects
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.onCancel();
                    // True consumes the search action. Other actions return false and get the
                    // default handling.
                    return true;
                }
                return false;
            }
        });

        // We attach our clicklistener to our adapter. When the user clicks
        // on a specific address component it is passed on to the presenter
        addressComponentAdapter = new AddressComponentAdapter(new AddressComponentContract.ClickListener() {
            @Override
            public void onAddressComponentClick(AutoCompletable addressComponentAutoCompletable) {
                presenter.onAutoCompletableSelected(addressComponentAutoCompletable);
            }
        });
        recyclerView.setAdapter(addressComponentAdapter);

        // Init presenter
        presenter = new AddressComponentPresenter(originalFdb, Injection.provideTeldelioRepository(this), this);
        presenter.start();
    }

    @Override
    public void setPresenter(AddressComponentContract.Presenter presenter) {
        // Attach the presenter
        this.presenter = presenter;
    }

    @Override
    public void showAutoCompleteItems(List<CollectionItem> items) {
        // Pass auto complete text items to the adapter and reload
        addressComponentAdapter.setItems(items);
    }

    @Override
    public void resultBack(FilterDataBundle fdb) {
        // The updated bundle goes back as intent extras with RESULT_OK.
        setResult(RESULT_OK, fdb.toIntent());
        finish();
    }

    @Override
    public void resultBackCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
