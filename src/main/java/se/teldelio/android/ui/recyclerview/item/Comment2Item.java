/*
 * Shows a comment with its author's avatar and name, and reports the comment's site when the body
 * is tapped. bind loads the avatar with Glide through CircleTransform, fills in the name and body,
 * and stores siteId as a keyed tag on the body view. The holder is itself the body's click
 * listener and reads that tag in onClick.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.teldelio.android.R;
import se.teldelio.android.glide.CircleTransform;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;

public class Comment2Item implements Item<Comment2Item.ViewHolder> {

    private final ExtendedSite.Comment comment;
    private int siteId;

    public Comment2Item(int siteId, ExtendedSite.Comment comment) {
        this.siteId = siteId;
        this.comment = comment;
    }


    public ExtendedSite.Comment getComment() {
        return comment;
    }

    @Override
    public void bind(ViewHolder holder) {

        // Glide loads the image asynchronously into the icon view, so the avatar can appear after
        // the texts are already shown.
        Glide.with(holder.itemView.getContext())
                .load(comment.getUser().getUserImageUrl())
                .transform(new CircleTransform()).into(holder.icon);
        holder.name.setText(comment.getUser().getName());
        holder.body.setText(comment.getBody());
        // The tag holds a boxed int that onClick unboxes with its (int) cast; it is rewritten on
        // every bind because holders are reused for other comments.
        holder.body.setTag(R.id.site_id, siteId);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_comment_2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ClickListener clickListener;
        private ImageView icon;
        private TextView name;
        private TextView body;

        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            icon = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.textView);
            body = itemView.findViewById(R.id.textView2);
            body.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps on the body do nothing.
            if (clickListener != null) {
                clickListener.onComment2ItemClicked((int) v.getTag(R.id.site_id));
            }
        }
    }

    public interface ClickListener {
        void onComment2ItemClicked(int siteId);
    }
}
