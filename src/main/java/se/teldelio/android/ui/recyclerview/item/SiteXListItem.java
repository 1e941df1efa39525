/*
 * Shows a subscribe-style button row. An integer status code from the caller is mapped to a
 * SubscribeView state, and button taps are forwarded to a listener. Codes 0 and 1, 2 and 3 map as
 * follows: 1 and 3 give LOADING, 2 gives SUBSCRIBED, and 0 or any other value gives UNSUBSCRIBED.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.widget.SubscribeView;
import se.teldelio.android.widget.SubscribeView.State;

public class SiteXListItem implements Item<SiteXListItem.ViewHolder> {

    private State state;

    /**
     * Example: a code of 3 gives LOADING, the same as 1, and a code of 7 falls to the default and
     * gives UNSUBSCRIBED.
     */
    public SiteXListItem(final int state) {
        switch (state) {
            case 0:
                this.state = State.UNSUBSCRIBED;
                break;
            case 1:
                this.state = State.LOADING;
                break;
            case 2:
                this.state = State.SUBSCRIBED;
                break;
            case 3:
                this.state = State.LOADING;
                break;
            default:
                this.state = State.UNSUBSCRIBED;
        }
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        // The state is pushed to the view on every bind, so a reused holder takes this item's
        // state.
        viewHolder.subscribeView.setState(state);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_x_list;
    }

    public interface ClickListener {

        void onSubscribeButtonClicked();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SubscribeView subscribeView;
        ClickListener clickListener;

        public ViewHolder(final View itemView,
                          final ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            subscribeView = itemView.findViewById(R.id.subscribeView);
            // The listener is on the subscribe view only, so taps elsewhere in the row are not
            // forwarded.
            subscribeView.setOnClickListener(this);
            // Both slots get the same icon and the same text, so the view shows the same icon and
            // label whichever of the two it picks.
            subscribeView.setIconResIds(R.drawable.ic_action_done,
                    R.drawable.ic_action_done);
            subscribeView.setTextResIds(R.string.x_list_visit_2021,
                    R.string.x_list_visit_2021);
        }

        @Override
        public void onClick(final View view) {
            clickListener.onSubscribeButtonClicked();
        }

    }

}
