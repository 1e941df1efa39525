/*
 * Renders a list or trip description as Markdown into a text view with tappable links, and clears
 * the text when the description is null or empty.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

/**
 * The description of a list or trip, as Markdown.
 */
public class NkListDetailDescriptionItem implements Item<NkListDetailDescriptionItem.ViewHolder> {

    private final String description;

    public NkListDetailDescriptionItem(String description) {
        this.description = description;
    }

    @Override
    public void bind(ViewHolder holder) {
        // Cleared on purpose, because a reused holder would otherwise keep the previous row's
        // text.
        if (description == null || description.isEmpty()) {
            holder.descriptionTextView.setText("");
            return;
        }
        // The Markdown renderer is fetched on each bind from the item view's context;
        // provideLinksColor and provideHighlightColor set the span colours, and the last two
        // arguments are passed as null.
        Markdown markdown = Injection.provideMarkdown(holder.itemView.getContext());
        holder.descriptionTextView.setText(markdown.markdownToSpannable(
                description,
                Injection.provideLinksColor(),
                Injection.provideHighlightColor(),
                null,
                null));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_list_detail_description;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView descriptionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
            // Without a movement method the link spans would show but not respond to taps.
            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionTextView.setLinkTextColor(Color.BLUE);
        }
    }
}
