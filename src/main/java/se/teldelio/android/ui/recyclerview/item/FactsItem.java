/*
 * Renders a Markdown facts string into one text view with tappable links, rebuilding the spannable
 * on every bind.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class FactsItem implements Item<FactsItem.ViewHolder> {


    private final String facts;

    public FactsItem(final String facts) {
        this.facts = facts;
    }

    @Override
    public void bind(@NonNull final ViewHolder holder) {

        // Looked up with the row's own context on each bind instead of being stored in the item.
        Markdown markdown = Injection.provideMarkdown(holder.itemView.getContext());
        holder.factsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the view's own link colour; the renderer below is also given a link colour.
        holder.factsTextView.setLinkTextColor(Color.BLUE);
        // Both callbacks are null, so this item supplies no custom URL handling or image loading
        // for the facts text.
        holder.factsTextView.setText(markdown.markdownToSpannable(facts, Injection.provideLinksColor(),
                Injection.provideHighlightColor(), null, null));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_facts;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView factsTextView;

        public ViewHolder(final View itemView) {
            super(itemView);
            factsTextView = itemView.findViewById(R.id.factsTextView);
        }
    }
}
