/*
 * A bottom bar of four tappable containers (discover, search, content, my page) that keeps one
 * current item and restyles icons and labels to mark it. Taps go through one shared click listener
 * to onNavigationItemSelected, which consults the registered listener and adopts the item only
 * when that listener exists and returns false. setSelectedNavigationItem changes the item
 * directly, without the listener. After each change the bar either swaps drawables through
 * select(item) or recolors through tint(item), chosen by select(), which returns false, so tinting
 * is the path taken.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import se.teldelio.android.R;
import se.teldelio.android.widget.BottomNavigationView.OnNavigationItemSelectedListener.NavigationItem;

public class BottomNavigationView extends FrameLayout {

    private final static String TAG = BottomNavigationView.class.getSimpleName();

    private View discoverContainer;
    private View searchContainer;
    private View contentContainer;
    private View myPageContainer;

    private ImageView discoverImageView;
    private ImageView searchImageView;
    private ImageView contentImageView;
    private ImageView myPageImageView;

    private TextView discoverTextView;
    private TextView searchTextView;
    private TextView contentTextView;
    private TextView myPageTextView;

    /**
     * The item styled as active. It starts as DISCOVER and is compared by identity to skip
     * restyling when the same item is chosen again.
     */
    private NavigationItem current;

    /**
     * Optional, but while it is null, taps never change the selection, because
     * onNavigationItemSelected returns early.
     */
    private OnNavigationItemSelectedListener listener;

    /**
     * Shared by all four containers and dispatches on the clicked view's id. Ids outside the four
     * cases are ignored, and no container maps to CONTRIBUTE.
     */
    private final OnClickListener viewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick " + view.getId());
            switch (view.getId()) {
                case R.id.discover_container:
                    onNavigationItemSelected(NavigationItem.DISCOVER);
                    break;
                case R.id.search_container:
                    onNavigationItemSelected(NavigationItem.SEARCH);
                    break;
                case R.id.content_container:
                    onNavigationItemSelected(NavigationItem.CONTENT);
                    break;
                case R.id.my_page_container:
                    onNavigationItemSelected(NavigationItem.MY_PAGE);
                    break;
            }
        }
    };

    /**
     * Inflates the layout and attaches it to this view, so the findViewById calls below resolve
     * its children. The four container ids must exist in the layout, or setOnClickListener is
     * called on null and throws.
     */
    public BottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.bottom_navigation_view, this, true);

        discoverContainer = findViewById(R.id.discover_container);
        discoverContainer.setOnClickListener(viewOnClickListener);

        searchContainer = findViewById(R.id.search_container);
        searchContainer.setOnClickListener(viewOnClickListener);

        contentContainer = findViewById(R.id.content_container);
        contentContainer.setOnClickListener(viewOnClickListener);

        myPageContainer = findViewById(R.id.my_page_container);
        myPageContainer.setOnClickListener(viewOnClickListener);

        discoverImageView = findViewById(R.id.discover_image_view);
        searchImageView = findViewById(R.id.search_image_view);
        contentImageView = findViewById(R.id.content_image_view);
        myPageImageView = findViewById(R.id.my_page_image_view);

        discoverTextView = findViewById(R.id.discover_text_view);
        searchTextView = findViewById(R.id.search_text_view);
        contentTextView = findViewById(R.id.content_text_view);
        myPageTextView = findViewById(R.id.my_page_text_view);

        // Styles the initial item right away, so the bar shows DISCOVER as active without any call
        // from the host.
        current = NavigationItem.DISCOVER;

        if (select()) {
            select(current);
        } else {
            tint(current);
        }

    }

    /**
     * Programmatic selection that never notifies the listener and returns early when the item is
     * already current. Passing CONTRIBUTE stores it as current, but neither styling switch has a
     * case for it, so every view keeps its previous colors.
     */
    public void setSelectedNavigationItem(NavigationItem item) {

        if (current == item) {
            return;
        } else {
            current = item;
        }

        if (select()) {
            select(current);
        } else {
            tint(current);
        }

    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Handles a tap. Example: current is DISCOVER and search is tapped; if the listener returns
     * false, current becomes SEARCH and search is styled active; if it returns true, current stays
     * DISCOVER and nothing is restyled.
     */
    private void onNavigationItemSelected(NavigationItem item) {

        if (current == item) {
            return;
        }

        if (listener != null && !listener.onNavigationItemSelected(item)) {
            current = item;
        } else {
            return;
        }

        if (select()) {
            select(current);
        } else {
            tint(current);
        }

    }

    /**
     * Picks the styling strategy. False routes every restyle to tint(item) instead of swapping in
     * the selected drawables.
     */
    private boolean select() {
        return false;
    }

    /**
     * Looks up the four colors on each call and gives the active pair to the chosen item's icon
     * and label and the default pair to the other three. Each case sets all eight views, so no
     * earlier highlight survives a change.
     */
    private void tint(NavigationItem item) {

        int activeColor = ContextCompat.getColor(getContext(), R.color.bottomNavigationViewActiveColor);
        int defaultColor = ContextCompat.getColor(getContext(), R.color.bottomNavigationViewDefaultColor);
        int activeTextColor = ContextCompat.getColor(getContext(), R.color.bottomNavigationViewActiveTextColor);
        int defaultTextColor = ContextCompat.getColor(getContext(), R.color.bottomNavigationViewDefaultTextColor);

        // CONTRIBUTE has no case here, so it leaves every icon and label unchanged.
        switch (item) {
            case DISCOVER:
                tint(discoverImageView, activeColor);
                tint(searchImageView, defaultColor);
                tint(contentImageView, defaultColor);
                tint(myPageImageView, defaultColor);
                discoverTextView.setTextColor(activeTextColor);
                searchTextView.setTextColor(defaultTextColor);
                contentTextView.setTextColor(defaultTextColor);
                myPageTextView.setTextColor(defaultTextColor);
                break;
            case SEARCH:
                tint(searchImageView, activeColor);
                tint(discoverImageView, defaultColor);
                tint(contentImageView, defaultColor);
                tint(myPageImageView, defaultColor);
                discoverTextView.setTextColor(defaultTextColor);
                searchTextView.setTextColor(activeTextColor);
                contentTextView.setTextColor(defaultTextColor);
                myPageTextView.setTextColor(defaultTextColor);
                break;
            case CONTENT:
                tint(contentImageView, activeColor);
                tint(discoverImageView, defaultColor);
                tint(searchImageView, defaultColor);
                tint(myPageImageView, defaultColor);
                discoverTextView.setTextColor(defaultTextColor);
                searchTextView.setTextColor(defaultTextColor);
                contentTextView.setTextColor(activeTextColor);
                myPageTextView.setTextColor(defaultTextColor);
                break;
            case MY_PAGE:
                tint(myPageImageView, activeColor);
                tint(discoverImageView, defaultColor);
                tint(searchImageView, defaultColor);
                tint(contentImageView, defaultColor);
                discoverTextView.setTextColor(defaultTextColor);
                searchTextView.setTextColor(defaultTextColor);
                contentTextView.setTextColor(defaultTextColor);
                myPageTextView.setTextColor(activeTextColor);
                break;
        }

    }

    /**
     * Using setColorFilter with only a color applies it in SRC_ATOP mode, recoloring the
     * drawable's opaque pixels.
     */
    private void tint(ImageView imageView, int color) {
        imageView.setColorFilter(color);
    }

    /**
     * Alternative styling that shows the selected drawable for the chosen item and the plain
     * drawable for the rest, and recolors the labels. It runs only when select() returns true.
     */
    private void select(NavigationItem item) {

        int activeTextColor = ContextCompat.getColor(getContext(), R.color.bottomNavigationViewActiveTextColor);
        int defaultTextColor = ContextCompat.getColor(getContext(), R.color.bottomNavigationViewDefaultTextColor);

        switch (item) {
            case DISCOVER:
                discoverImageView.setImageResource(R.drawable.ic_bottom_navigation_eye_selected);
                searchImageView.setImageResource(R.drawable.ic_bottom_navigation_magnifier);
                contentImageView.setImageResource(R.drawable.ic_bottom_navigation_newspaper);
                myPageImageView.setImageResource(R.drawable.ic_bottom_navigation_user);
                discoverTextView.setTextColor(activeTextColor);
                searchTextView.setTextColor(defaultTextColor);
                contentTextView.setTextColor(defaultTextColor);
                myPageTextView.setTextColor(defaultTextColor);
                break;
            case SEARCH:
                discoverImageView.setImageResource(R.drawable.ic_bottom_navigation_eye);
                searchImageView.setImageResource(R.drawable.ic_bottom_navigation_magnifier_selected);
                contentImageView.setImageResource(R.drawable.ic_bottom_navigation_newspaper);
                myPageImageView.setImageResource(R.drawable.ic_bottom_navigation_user);
                discoverTextView.setTextColor(defaultTextColor);
                searchTextView.setTextColor(activeTextColor);
                contentTextView.setTextColor(defaultTextColor);
                myPageTextView.setTextColor(defaultTextColor);
                break;
            case CONTENT:
                discoverImageView.setImageResource(R.drawable.ic_bottom_navigation_eye);
                searchImageView.setImageResource(R.drawable.ic_bottom_navigation_magnifier);
                contentImageView.setImageResource(R.drawable.ic_bottom_navigation_newspaper_selected);
                myPageImageView.setImageResource(R.drawable.ic_bottom_navigation_user);
                discoverTextView.setTextColor(defaultTextColor);
                searchTextView.setTextColor(defaultTextColor);
                contentTextView.setTextColor(activeTextColor);
                myPageTextView.setTextColor(defaultTextColor);
                break;
            case MY_PAGE:
                discoverImageView.setImageResource(R.drawable.ic_bottom_navigation_eye);
                searchImageView.setImageResource(R.drawable.ic_bottom_navigation_magnifier);
                contentImageView.setImageResource(R.drawable.ic_bottom_navigation_newspaper);
                myPageImageView.setImageResource(R.drawable.ic_bottom_navigation_user_selected);
                discoverTextView.setTextColor(defaultTextColor);
                searchTextView.setTextColor(defaultTextColor);
                contentTextView.setTextColor(defaultTextColor);
                myPageTextView.setTextColor(activeTextColor);
                break;
        }

    }

    /**
     * Implemented by the host. The boolean result decides whether the bar moves its own selection:
     * false adopts the tapped item, true leaves it unchanged.
     */
    public interface OnNavigationItemSelectedListener {

        /**
         * CONTRIBUTE is declared, but no container click produces it.
         */
        enum NavigationItem {
            DISCOVER,
            SEARCH,
            CONTRIBUTE,
            CONTENT,
            MY_PAGE,
        }

        boolean onNavigationItemSelected(NavigationItem item);

    }

}
