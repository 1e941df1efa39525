/*
 * Turns one cursor row into a map site list entry. Name, thumbnail image and Markdown-rendered
 * tagline are read and prepared in the constructor; bind only copies them into the holder and
 * starts the thumbnail load. The site id is stored as the row view's tag, and the holder's click
 * handler reads it back to report which site was tapped.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.SerializerUtils;

public class MapSiteItem implements Item<MapSiteItem.ViewHolder> {

    public interface Interactions {

        void onMapSiteItemClicked(int siteId);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Interactions interactions;

        public final ImageView thumbnailImageView;
        public final TextView nameTextView;
        public final TextView taglineTextView;

        public ViewHolder(View itemView, @NonNull Interactions interactions) {
            super(itemView);

            this.interactions = interactions;

            thumbnailImageView = itemView.findViewById(R.id.thumbnailImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            taglineTextView = itemView.findViewById(R.id.taglineTextView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Relies on bind having set the Integer tag; the tag is the siteId of the row
            // currently shown.
            interactions.onMapSiteItemClicked((Integer) v.getTag());
        }

    }

    public int siteId;
    public String name;
    public BaseSite.Image image;
    public BaseSite.Type type;
    public CharSequence tagline;

    /**
     * tc maps column roles to cursor indexes; entries 0, 1, 4, 12 and 13 give id, name, type,
     * serialized image and tagline. The cursor must already be positioned on the row to read.
     */
    public MapSiteItem(Cursor cursor, int[] tc, Markdown markdown) {
        siteId = cursor.getInt(tc[0]);
        name = cursor.getString(tc[1]);
        image = SerializerUtils.deserializeImage(cursor.getString(tc[12]));

        // valueOf throws IllegalArgumentException if the stored text is not exactly the name of a
        // Type constant.
        type = BaseSite.Type.valueOf(cursor.getString(tc[4]));

        // The deserialized image is given the type's default drawable resource id, so it carries
        // that id along with its own data.
        image.setDrawableResourceId(type.getDefaultResourceId());

        tagline = markdown.markdownToSpannable(
                processTagline(cursor.getString(tc[13])),
                Injection.provideLinksColor(),
                Injection.provideHighlightColor(),
                null,
                null
        );
    }

    private String processTagline(String tagline) {
        // Strips emphasis markers that open but never close: "**Open today" becomes "Open today"
        // and "*Note" becomes "Note", while "**Bold**" is kept for Markdown to render.
        if (tagline.startsWith("**") && !tagline.endsWith("**")) {
            return tagline.replaceAll("\\*\\*", "");
        }
        else if (tagline.startsWith("*") && !tagline.endsWith("*")) {
            return tagline.replaceAll("\\*", "");
        }
        else {
            return tagline;
        }
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();

        holder.itemView.setTag(siteId);

        holder.nameTextView.setText(name);

        ImageLoaderGen2
                .with(context)
                .load(image)
                .thumbnail()
                .into(holder.thumbnailImageView)
        ;

        holder.taglineTextView.setText(tagline);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_map_site;
    }

}
