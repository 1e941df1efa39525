/*
 * Binds one list-detail row: the owner's avatar and name, a readable last-updated date, and an
 * edit button that shows only when isMine is true. The item holds the data and the layout id,
 * while the ViewHolder looks up its views once and wires the edit button to a ClickListener.
 * Because of that split, bind only sets content and visibility each time the row is shown.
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

/**
 * The owner of a list, when it was last updated, and the edit button (own lists only).
 */
public class NkListDetailUserItem implements Item<NkListDetailUserItem.ViewHolder> {

    /**
     * May be null, in which case bind skips both the image and the name views.
     */
    private final ExtendedSite.User user;
    private final boolean isMine;
    private final String updatedAt;

    public NkListDetailUserItem(ExtendedSite.User user, boolean isMine, String updatedAt) {
        this.user = user;
        this.isMine = isMine;
        this.updatedAt = updatedAt;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();
        if (user != null) {
            // Glide loads the user's image URL with a CircleTransform applied, into the avatar
            // view held by the holder.
            Glide.with(context)
                    .load(user.getUserImageUrl())
                    .transform(new CircleTransform())
                    .into(holder.userImageView);
            holder.userNameTextView.setText(user.getName());
        }
        // A null timestamp gives an empty label without parsing; otherwise DateTimeUtils turns the
        // string into a date-time and TextUtils formats it for display with the view's context.
        holder.updatedAtTextView.setText(updatedAt == null ? "" :
                TextUtils.getHumanReadableDate(context, DateTimeUtils.toDateTime(updatedAt)));
        // GONE rather than INVISIBLE, so the button takes no space in rows for lists that are not
        // the viewer's.
        holder.editButton.setVisibility(isMine ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_list_detail_user;
    }

    public interface ClickListener {

        void onEditButtonClicked();

        void onShareButtonClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView userImageView;
        private final TextView userNameTextView;
        private final TextView updatedAtTextView;
        private final View editButton;

        /**
         * The views are found by the ids in rv_item_nk_list_detail_user once per holder. The click
         * listener is attached here rather than in bind, so rebinding a recycled holder adds no
         * listeners.
         */
        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            userImageView = itemView.findViewById(R.id.imageView);
            userNameTextView = itemView.findViewById(R.id.textView);
            updatedAtTextView = itemView.findViewById(R.id.textView2);
            editButton = itemView.findViewById(R.id.button);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEditButtonClicked();
                }
            });
        }
    }
}
