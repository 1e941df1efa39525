/*
 * Renders a Markdown string as styled, link-capable text in one TextView. bind gets the parser
 * from Injection, converts the text to a Spannable using the injected link and highlight colours,
 * and sets the result on the view.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class CurrentItem implements Item<CurrentItem.ViewHolder> {

    private final String current;

    public CurrentItem(String current) {
        this.current = current;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();

        Markdown parser = Injection.provideMarkdown(context);
        // LinkMovementMethod makes the link spans produced by the parser respond to taps; without
        // it, the links would display but not react.
        holder.currentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.currentTextView.setLinkTextColor(Color.BLUE);
        // Setting the converted text replaces whatever an earlier bind of this reused holder left
        // in the view.
        holder.currentTextView.setText(parser.markdownToSpannable(
                current, Injection.provideLinksColor(), Injection.provideHighlightColor(),
                null, null));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_current;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView currentTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            currentTextView = itemView.findViewById(R.id.currentTextView);
        }
    }
}
