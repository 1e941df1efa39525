/*
 * Shows one tappable line of link text; a tap anywhere on the row reports to ClickListener with no
 * argument, so the listener itself decides where the link leads.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class LinkItem implements Item<LinkItem.ViewHolder> {

    public interface ClickListener {

        void onLinkItemClicked();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;

        private TextView linkText;

        public ViewHolder(@NonNull View itemView, @NonNull ClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;

            linkText = itemView.findViewById(R.id.text_view);

            // The listener is wired on the row root once per holder; bind only changes the text,
            // so rebinding to other link text keeps the same listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onLinkItemClicked();
        }

    }

    private final String linkText;

    public LinkItem(@NonNull String linkText) {
        this.linkText = linkText;
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.linkText.setText(linkText);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_link;
    }

}
