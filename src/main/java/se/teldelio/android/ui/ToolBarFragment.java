/*
 * Runs a toolbar that expands into one of two modes: picking an address component or entering
 * search text. Expanding pins the app bar, grows a shared RecyclerView to full height, installs
 * that mode's adapter and creates a new presenter. The presenter registers itself through
 * setPresenter and sends suggestions back through showAutoCompleteItems. Typing in the shared
 * EditText goes to the presenter of the active mode, and resultBack hands a copied
 * FilterDataBundle to the subclass before collapsing. onCreate, setUpToolBar,
 * setUpAddressComponent and setUpSearchText must all run before the first expansion, because
 * expansion uses the handler, the Views and the adapters they create.
 */
package se.teldelio.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.activity.addresscomponent.AddressComponentAdapter;
import se.teldelio.android.ui.activity.addresscomponent.AddressComponentContract;
import se.teldelio.android.ui.activity.addresscomponent.AddressComponentPresenter;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.searchtext.SearchAdapter;
import se.teldelio.android.ui.activity.searchtext.SearchTextContract;
import se.teldelio.android.ui.activity.searchtext.SearchTextPresenter;
import se.teldelio.android.util.XApplicationUtils;

/**
 * Fragment with toolbar functionality for address component and search text.
 */
public abstract class ToolBarFragment extends BaseFragment implements AddressComponentContract.View2, SearchTextContract.View2 {

    // ****** Start common
    protected Handler handler;
    // ****** End common

    // ****** Start toolbar
    private FrameLayout sceneRoot;
    /**
     * Its layout params are cast to AppBarLayout.LayoutParams when expanding and collapsing, so
     * the layout must place this view directly inside an AppBarLayout.
     */
    private ConstraintLayout toolBar;
    private View toolBarAddressComponentContainer;
    private ImageView toolBarAddressComponentIcon;
    private TextView toolBarAddressComponentText;
    private ImageView toolBarAddressComponentExpandIcon;
    private ImageView toolBarIcon;
    private TextView toolBarSearchText;
    private TextView toolBarSearchTextHint;
    private EditText toolBarEditText;
    private ImageButton toolBarClearButton;
    private View toolBarTextContainer;
    /**
     * Shared by both modes. Its layout params are cast to FrameLayout.LayoutParams, so its parent
     * in the layout must be a FrameLayout.
     */
    private RecyclerView toolBarRecyclerView;

    /**
     * True exactly when one of the two mode flags below is true; expandAddressComponent,
     * expandSearchText and collapse set all three together.
     */
    private boolean expanded = false;
    private boolean addressComponentExpanded = false;
    private boolean searchTextExpanded = false;
    /**
     * Raised while code sets the EditText itself, so the TextWatcher still updates the clear
     * button but does not send the text to a presenter.
     */
    private boolean ignoreToolBarEditTextChanged = false;
    /**
     * Overview mode, taken from setUpToolBar. It stops the address-component expand and collapse
     * paths from touching the search text view's visibility.
     */
    private boolean ignoreToolBarSearchText = false;

    private SearchAdapter searchTextAdapter;
    private AddressComponentAdapter addressComponentAdapter;
    /**
     * Assigned only through setPresenter, which each presenter's constructor calls. It stays null
     * until its mode is first expanded.
     */
    private AddressComponentContract.Presenter2 addressComponentPresenter;
    private SearchTextContract.Presenter2 searchTextPresenter;
    // ****** End toolbar

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs tasks on the thread that creates the fragment. It posts the keyboard runnable and
        // the delayed collapse in resultBack.
        handler = new Handler();
    }

    // ****** Start toolbar

    /**
     * Check if toolbar is expanded.
     *
     * @return true if expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Check if toolbar is expanded for address components.
     *
     * @return true if address components expanded
     */
    public boolean isAddressComponentExpanded() {
        return addressComponentExpanded;
    }

    /**
     * Check if toolbar is expanded for search text.
     *
     * @return true if search text is expanded
     */
    public boolean isSearchTextExpanded() {
        return searchTextExpanded;
    }

    /**
     * Set text of address component in toolbar.
     *
     * @param addressComponent address component
     */
    public void showAddressComponent(ReverseGeocode.AddressComponent addressComponent) {
        toolBarAddressComponentText.setText(addressComponent.getShortName());
    }

    /**
     * Set text in toolbar and update visibility of clear button.
     *
     * @param text text to show
     */
    public void showSearchText(String text) {
        toolBarSearchText.setText(text);
        // An empty or null text hides the clear button, and any other text shows it.
        updateToolBarClearButtonVisibility(text);
    }

    /**
     * Expand and collapse address component from toolbar. If search text is expanded, that
     * will be collapsed.
     *
     * @param filterData filter data from active filter sites fragment
     */
    public void expandCollapseAddressComponent(FilterDataBundle filterData) {
        // Works as a toggle with three outcomes. If search text is open, this call only closes it,
        // so a second call is needed to open the address component list.
        if (addressComponentExpanded) {
            collapseAddressComponent();
        } else if (searchTextExpanded) {
            collapseSearchText();
        } else {
            expandAddressComponent();
            // The expand step runs first so that addressComponentExpanded is already true when the
            // presenter starts, and showAutoCompleteItems then sends the first items to the
            // address adapter.
            showAddressComponentData(filterData);
        }
    }

    /**
     * Toolbar get back press and if expanded, than collapse.
     *
     * @return true if collapsed
     */
    public boolean onBackPressed() {
        // Returning true tells the caller the back press was used to collapse the toolbar.
        if (expanded) {
            collapseEither();
            return true;
        }
        return false;
    }

    /**
     * Expand search text in toolbar if it is not already expanded.
     *
     * @param filterData filter data from active filter sites fragment
     */
    public void expandCollapseSearchText(FilterDataBundle filterData) {
        // Does nothing if search text is already open. If the address component is open,
        // expandSearchText switches modes directly without collapsing first. The EditText is then
        // shown, which takes focus and opens the keyboard, and filled from the filter without
        // notifying the presenter.
        if (!searchTextExpanded) {
            expandSearchText();
            showSearchTextData(filterData);
            showToolBarEditText();
            setToolBarEditTextData(filterData);
        }
    }

    /**
     * Set up common Views and members, toolbar and address component.
     *
     * @param view     view to find Views
     * @param overview true to hide the search text
     */
    protected void setUpToolBar(View view, boolean overview) {
        this.ignoreToolBarSearchText = overview;
        // Main layout
        sceneRoot = view.findViewById(R.id.sceneRoot);

        toolBar = view.findViewById(R.id.toolBarLayout);

        toolBarAddressComponentIcon = view.findViewById(R.id.toolBarAddressComponentIconImageView);
        toolBarAddressComponentText = view.findViewById(R.id.toolBarAddressComponentTextView);
        toolBarAddressComponentExpandIcon = view.findViewById(R.id.toolBarAddressComponentExpandIconImageView);
        // The expand arrow's visibility comes from the app-wide utility rather than from the
        // layout.
        toolBarAddressComponentExpandIcon.setVisibility(XApplicationUtils.getToolBarAddressComponentExpandIconVisibility());

        toolBarAddressComponentContainer = view.findViewById(R.id.toolBarAddressComponentBackgroundView);

        toolBarIcon = view.findViewById(R.id.toolBarIconImageView);
        toolBarSearchText = view.findViewById(R.id.toolBarSearchTextView);
        if (overview) {
            // In overview mode the search text view stays hidden from the start.
            toolBarSearchText.setVisibility(View.GONE);
        }
        toolBarSearchTextHint = view.findViewById(R.id.toolBarSearchHintTextView);
        toolBarEditText = view.findViewById(R.id.toolBarEditText);
        toolBarClearButton = view.findViewById(R.id.toolBarClearButton);
        toolBarTextContainer = view.findViewById(R.id.toolBarBackgroundView);

        toolBarRecyclerView = view.findViewById(R.id.toolBarRecyclerView);
        // The suggestion list uses a vertical linear layout.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        toolBarRecyclerView.setLayoutManager(llm);

        // The click listener is attached only when the utility allows it. Otherwise tapping the
        // address area does nothing.
        if (XApplicationUtils.shouldToolBarAddressComponentBeClickable()) {
            toolBarAddressComponentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddressComponentTextClicked();
                }
            });
        }

        toolBarTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the address list is open, tapping the text area opens an empty EditText
                // for filtering addresses instead of calling the subclass's search callback.
                if (addressComponentExpanded) {
                    showToolBarEditText();
                    setToolBarEditTextData("");
                } else {
                    onSearchTextClicked();
                }
            }
        });

        toolBarEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is updated before the ignore check, so it also follows text
                // that code sets.
                updateToolBarClearButtonVisibility(editable.toString());
                if (ignoreToolBarEditTextChanged) return;
                // Text goes to the presenter of whichever mode is open. While the toolbar is
                // collapsed, typing reaches no presenter.
                if (addressComponentExpanded) {
                    addressComponentPresenter.onAddressComponentTextChanged(editable.toString());
                } else if (searchTextExpanded) {
                    searchTextPresenter.onSearchTextChanged(editable.toString());
                }
            }
        });
        toolBarEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus controls the soft keyboard: gaining focus shows it and losing focus hides
                // it.
                setImeVisibility(hasFocus);
            }
        });
        // Launch search action when the search key is pressed
        toolBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // In address mode the search key only drops focus, which hides the keyboard. In
                // search mode it submits the current text. Returning false in any other case
                // leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (addressComponentExpanded) {
                        toolBarEditText.clearFocus();
                        return true;
                    } else if (searchTextExpanded) {
                        searchTextPresenter.onActionSearch(toolBarEditText.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });

        toolBarClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When collapsed, clearing is left to the subclass. When expanded, emptying the
                // EditText goes through the TextWatcher with the ignore flag off, so the active
                // presenter receives "".
                if (!expanded) {
                    onSearchTextCleared();
                } else {
                    toolBarEditText.setText("");
                }
            }
        });
    }

    /**
     * Call from toolbar when address component or name of current address component is selected
     * in toolbar.
     */
    public abstract void onAddressComponentTextClicked();

    /**
     * Call from toolbar when search text or hint is selected in toolbar.
     */
    public abstract void onSearchTextClicked();

    /**
     * Call from toolbar when address component is changed in toolbar.
     *
     * @param filterData filter site data to update
     */
    public abstract void onAddressComponentChanged(FilterDataBundle filterData);

    /**
     * Call from toolbar when search text is changed in toolbar.
     *
     * @param filterData filter site data to update
     */
    public abstract void onSearchTextChanged(FilterDataBundle filterData);

    /**
     * Call from toolbar when clear button is clicked a collapsed toolbar search text.
     */
    public abstract void onSearchTextCleared();

    /**
     * Get layout with toolbar from subclass.
     *
     * @return resource layout id
     */
    @Override
    public abstract
    @LayoutRes
    int getLayoutId();

    /**
     * Set up the adapter for address components.
     */
    protected void setUpAddressComponent() {
        // RecyclerView adapters
        addressComponentAdapter = new AddressComponentAdapter(new AddressComponentContract.ClickListener() {
            @Override
            public void onAddressComponentClick(AutoCompletable address) {
                // The selection goes to the current address presenter, which is expected to answer
                // through resultBack.
                addressComponentPresenter.onAutoCompletableSelected(address);
            }
        });
    }

    /**
     * Set up the adapter for search text.
     */
    protected void setUpSearchText() {
        searchTextAdapter = new SearchAdapter(new SearchAdapter.SearchTextItemClickListener() {
            @Override
            public void onSearchTextItemClick(AutoCompletable address) {
                // The selected item goes to the current search presenter, which answers through
                // resultBack or resultBack(siteId, guideId).
                searchTextPresenter.onAutoCompletableSelected(address);
            }
        });
    }

    /**
     * Empty body: this toolbar does not navigate to a site.
     */
    @Override
    public void gotoSiteActivity(int siteId) {

    }

    private void expandAddressComponent() {
        // Clearing the scroll flags keeps the toolbar in place, so it cannot scroll away while the
        // list fills the screen.
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) toolBar.getLayoutParams();
        // Set to fixed position
        appBarLayoutParams.setScrollFlags(0);
        toolBar.setLayoutParams(appBarLayoutParams);

        // Start a transition
        TransitionManager.beginDelayedTransition(sceneRoot);

        // A delayed transition has just begun on sceneRoot, so raising the list's height from 0
        // (set by collapse) to MATCH_PARENT is animated.
        FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) toolBarRecyclerView.getLayoutParams();
        recyclerViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        toolBarRecyclerView.setLayoutParams(recyclerViewLayoutParams);

        // The arrow, icon and hint change to show address mode. The clear button is hidden because
        // the hint, not typed text, is showing.
        toolBarAddressComponentExpandIcon.setImageResource(R.drawable.ic_arrow_up);
        toolBarIcon.setImageResource(R.drawable.ic_location_green);
        if (!ignoreToolBarSearchText) {
            toolBarSearchText.setVisibility(View.INVISIBLE);
        }
        toolBarSearchTextHint.setHint(R.string.toolbar_address_hint);
        toolBarSearchTextHint.setVisibility(View.VISIBLE);
        toolBarClearButton.setVisibility(View.INVISIBLE);

        // All three flags are set before the adapter is installed, so showAutoCompleteItems routes
        // items to this mode.
        expanded = true;
        addressComponentExpanded = true;
        searchTextExpanded = false;

        toolBarRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_color_02));
        toolBarRecyclerView.setAdapter(addressComponentAdapter);
    }

    /**
     * Follows the same steps as expandAddressComponent, but leaves the icons and hint unchanged
     * and uses its own background color and adapter.
     */
    private void expandSearchText() {
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) toolBar.getLayoutParams();
        // Set to fixed position
        appBarLayoutParams.setScrollFlags(0);
        toolBar.setLayoutParams(appBarLayoutParams);

        // Start a transition
        TransitionManager.beginDelayedTransition(sceneRoot);

        FrameLayout.LayoutParams recyclerViewLayoutParams =
                (FrameLayout.LayoutParams) toolBarRecyclerView.getLayoutParams();
        recyclerViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        toolBarRecyclerView.setLayoutParams(recyclerViewLayoutParams);

        // Unlike address mode, this hides the search text view even in overview mode.
        toolBarSearchText.setVisibility(View.INVISIBLE);

        expanded = true;
        searchTextExpanded = true;
        addressComponentExpanded = false;

        toolBarRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorNk06));
        toolBarRecyclerView.setAdapter(searchTextAdapter);
    }

    private void showToolBarEditText() {
        // The guard keeps focus from being requested again, which would post the keyboard runnable
        // once more.
        if (toolBarEditText.getVisibility() != View.VISIBLE) {
            toolBarSearchTextHint.setVisibility(View.INVISIBLE);
            toolBarEditText.setVisibility(View.VISIBLE);
            toolBarEditText.requestFocus();
        }
    }

    private void hideToolBarEditText() {
        // Clearing focus triggers the focus listener, which hides the keyboard.
        if (toolBarEditText.getVisibility() != View.INVISIBLE) {
            toolBarEditText.setVisibility(View.INVISIBLE);
            toolBarEditText.clearFocus();
        }
    }

    private void showToolBarClearButton() {
        if (toolBarClearButton.getVisibility() != View.VISIBLE) {
            toolBarClearButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideToolBarClearButton() {
        if (toolBarClearButton.getVisibility() != View.INVISIBLE) {
            toolBarClearButton.setVisibility(View.INVISIBLE);
        }
    }

    private void collapseAddressComponent() {
        // The shared collapse runs first. The EditText is then emptied without notifying a
        // presenter, and the static search text comes back. For example, if it reads "abc" the
        // clear button shows; if it is empty the button hides.
        collapse();
        setToolBarEditTextData("");
        if (!ignoreToolBarSearchText) {
            toolBarSearchText.setVisibility(View.VISIBLE);
        }
        toolBarSearchTextHint.setVisibility(View.INVISIBLE);
        updateToolBarClearButtonVisibility(toolBarSearchText.getText().toString());
    }

    private void collapseSearchText() {
        // Follows the same steps as collapseAddressComponent, except that the search text view is
        // shown again even in overview mode.
        collapse();
        setToolBarEditTextData("");
        toolBarSearchText.setVisibility(View.VISIBLE);
        toolBarSearchTextHint.setVisibility(View.INVISIBLE);
        updateToolBarClearButtonVisibility(toolBarSearchText.getText().toString());
    }

    private void updateToolBarClearButtonVisibility(String text) {
        // A null or empty string hides the button, and any other string shows it.
        if (text != null && !text.isEmpty()) {
            showToolBarClearButton();
        } else {
            hideToolBarClearButton();
        }
    }

    private void showAddressComponentData(FilterDataBundle filterData) {
        // The presenter registers itself through setPresenter
        new AddressComponentPresenter(
                filterData, Injection.provideTeldelioRepository(getContext()), this);
        // setPresenter has already stored the new presenter, so start runs on it. Each expansion
        // builds a fresh presenter from the current filter and replaces the earlier one.
        addressComponentPresenter.start();
    }

    private void showSearchTextData(FilterDataBundle filterData) {
        // The presenter registers itself through setPresenter
        new SearchTextPresenter(
                filterData, Injection.provideTeldelioRepository(getContext()), this);
        // Works the same way for search: each expansion replaces the search presenter with one
        // built from the filter data passed in.
        searchTextPresenter.start();
    }

    private void setToolBarEditTextData(FilterDataBundle filterData) {
        // The flag is raised around setText so the TextWatcher does not report this as typing. The
        // cursor goes to the end; for example, "Oslo" puts it at 4. A null search text gives an
        // empty field with the cursor at 0.
        ignoreToolBarEditTextChanged = true;
        // Set edit text with data from filter
        if (filterData.getSearchText() != null) {
            toolBarEditText.setText(filterData.getSearchText());
            toolBarEditText.setSelection(filterData.getSearchText().length());
        } else {
            toolBarEditText.setText("");
            toolBarEditText.setSelection(0);
        }
        ignoreToolBarEditTextChanged = false;
    }

    private void setToolBarEditTextData(String text) {
        // text must not be null, because its length sets the cursor. As above, the flag is lowered
        // only after the text and selection are set.
        ignoreToolBarEditTextChanged = true;
        toolBarEditText.setText(text);
        toolBarEditText.setSelection(text.length());
        ignoreToolBarEditTextChanged = false;
    }

    private void collapse() {
        // Restores the scroll flags, so the toolbar scrolls away and snaps back with the content
        // again.
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) toolBar.getLayoutParams();
        // Set to scrolling position
        appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        toolBar.setLayoutParams(appBarLayoutParams);

        // Start a transition
        TransitionManager.beginDelayedTransition(sceneRoot);

        FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) toolBarRecyclerView.getLayoutParams();
        // A height of 0 hides the list, and the transition just begun animates the change.
        recyclerViewLayoutParams.height = 0;
        toolBarRecyclerView.setLayoutParams(recyclerViewLayoutParams);

        toolBarAddressComponentExpandIcon.setImageResource(R.drawable.ic_arrow_down);
        toolBarIcon.setImageResource(R.drawable.ic_magnifier_theme);
        // The EditText is hidden and loses focus before the flags are cleared, which also hides
        // the keyboard.
        hideToolBarEditText();

        expanded = false;
        addressComponentExpanded = false;
        searchTextExpanded = false;
    }

    private void collapseEither() {
        // Does nothing when neither mode is open.
        if (addressComponentExpanded) {
            collapseAddressComponent();
        } else if (searchTextExpanded) {
            collapseSearchText();
        }
    }

    private void setImeVisibility(boolean visible) {
        if (visible) {
            // Showing the keyboard is posted rather than done at once. Losing focus removes a
            // pending show, so a quick gain and loss of focus does not leave the keyboard open.
            handler.post(showImeRunnable);
        } else {
            handler.removeCallbacks(showImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(toolBarEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs on the handler after focus has been gained. It asks the input method service to show
     * the keyboard for the EditText.
     */
    private Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(toolBarEditText, 0);
            }
        }
    };

    // ****** Start AddressComponentContract.View2 and SearchTextContract.View2 common

    @Override
    public void setPresenter(AddressComponentContract.Presenter2 presenter) {
        // One of two overloads, chosen by the parameter type; each presenter's constructor calls
        // its own.
        addressComponentPresenter = presenter;
    }

    @Override
    public void setPresenter(SearchTextContract.Presenter2 presenter) {
        searchTextPresenter = presenter;
    }

    @Override
    public void showAutoCompleteItems(List<CollectionItem> items) {
        // Items go to the adapter of the open mode. Items that arrive after the toolbar has
        // collapsed are dropped.
        if (addressComponentExpanded) {
            addressComponentAdapter.setItems(items);
        } else if (searchTextExpanded) {
            searchTextAdapter.setItems(items);
        }
    }

    @Override
    public void resultBack(FilterDataBundle filterData) {
        if (addressComponentExpanded) {
            // The subclass receives a copy made by the builder. The address list then collapses
            // after a 150 ms delay, while search text collapses at once.
            onAddressComponentChanged(new FilterDataBundle.Builder(filterData).build());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collapseAddressComponent();
                }
            }, 150);
        } else if (searchTextExpanded) {
            onSearchTextChanged(new FilterDataBundle.Builder(filterData).build());
            collapseSearchText();
        }
    }

    @Override
    public void resultBack(int siteId, int guideId) {
        // The site and guide ids are not used here; the toolbar only collapses whichever mode is
        // open.
        collapseEither();
    }

    /**
     * Empty body: cancelling leaves the toolbar in its current state.
     */
    @Override
    public void resultBackCancel() {

    }
}
