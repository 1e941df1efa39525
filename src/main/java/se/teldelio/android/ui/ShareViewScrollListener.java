package se.teldelio.android.ui;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides the share view (shown by the toolbar's share item) as soon as the user scrolls the list.
 */
public class ShareViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * A screen that can show the share view.
     */
    public interface ShareViewHost {
        void hideShareView();
    }

    /**
     * Any Activity is accepted; if it is not a ShareViewHost, scrolling does nothing.
     */
    private final Activity activity;

    public ShareViewScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only the start of a drag hides the view. Programmatic scrolls go straight to settling
        // and leave it shown.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && activity instanceof ShareViewHost) {
            ((ShareViewHost) activity).hideShareView();
        }
    }
}
