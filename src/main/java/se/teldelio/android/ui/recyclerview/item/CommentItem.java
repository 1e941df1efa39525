/*
 * Displays a read-only comment row: the author's avatar loaded through Glide with CircleTransform,
 * the author's name, the body and a creation date. The date is converted with
 * DateTimeUtils.toDateTime and then formatted by TextUtils.getHumanReadableDate using the view's
 * context. The holder looks up its four views once and has no click handling.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.teldelio.android.R;
import se.teldelio.android.glide.CircleTransform;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.TextUtils;

public class CommentItem implements Item<CommentItem.ViewHolder> {

    private final ExtendedSite.Comment comment;

    public CommentItem(ExtendedSite.Comment comment) {
        this.comment = comment;
    }

    @Override
    public void bind(ViewHolder holder) {
        // The icon view's context serves both the Glide request and the date formatting below.
        Context context = holder.icon.getContext();

        Glide.with(context)
                .load(comment.getUser().getUserImageUrl())
                .transform(new CircleTransform()).into(holder.icon);
        holder.name.setText(comment.getUser().getName());
        holder.body.setText(comment.getBody());
        // getCreatedAt is converted first, so its value must be in a form DateTimeUtils.toDateTime
        // accepts.
        holder.date.setText(TextUtils.getHumanReadableDate(context,
                DateTimeUtils.toDateTime(comment.getCreatedAt())));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_comment;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView body;
        TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.textView);
            body = itemView.findViewById(R.id.textView2);
            date = itemView.findViewById(R.id.textView3);
        }
    }
}
