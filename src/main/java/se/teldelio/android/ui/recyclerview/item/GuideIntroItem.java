/*
 * Shows an optional heading above Markdown intro text whose links can be tapped; link handling is
 * configured once in the holder and the text is rebuilt on each bind.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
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

public class GuideIntroItem implements Item<GuideIntroItem.ViewHolder> {

    private final String header;
    private final String introText;


    public GuideIntroItem(final String header, final String introText) {
        this.header = header;
        this.introText = introText;
    }

    @Override
    public void bind(@NonNull ViewHolder holder) {
        final Context ctx = holder.itemView.getContext();

        // An empty header uses GONE, so the view takes no space and the intro text starts at the
        // top of the row; a null header would throw a NullPointerException here.
        holder.headerTextView.setVisibility(header.isEmpty() ? View.GONE : View.VISIBLE);
        holder.headerTextView.setText(header);

        Markdown markdown = Injection.provideMarkdown(ctx);
        // Null callbacks mean no custom link handling or image loading for the intro text; taps
        // are left to the movement method set in the holder.
        holder.introTextView.setText(markdown.markdownToSpannable(introText, Injection
                        .provideLinksColor(), Injection.provideHighlightColor(), null,
                null));

    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_guide_intro;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView headerTextView;
        TextView introTextView;

        public ViewHolder(final View itemView) {
            super(itemView);

            headerTextView = itemView.findViewById(R.id.headerTextView);
            introTextView = itemView.findViewById(R.id.introTextView);
            // Set once per holder rather than per bind, because these settings do not depend on
            // the item's data; without a movement method the link spans would not respond to taps.
            introTextView.setMovementMethod(LinkMovementMethod.getInstance());
            introTextView.setLinkTextColor(Color.BLUE);
        }
    }
}
