/*
 * Binds one site's social data into a single row: three avatar grids for the site's X-list, wishes
 * and visits users, followed by a comments section. bind clears and refills each container on
 * every call, so a recycled holder starts empty, and it hides a section with GONE when its source
 * list is empty. Avatar views share one holder-level click listener that reads a user id tag set
 * during bind. Comment rows share another listener, and the comment button uses the holder's own
 * onClick; all three end in the holder's ClickListener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import se.teldelio.android.R;
import se.teldelio.android.glide.CircleTransform;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.TextUtils;
import se.teldelio.android.widget.SquareWidthImageView;

public class VisitsWishesCommentsItem implements Item<VisitsWishesCommentsItem.ViewHolder> {

    /**
     * Avatars per row; together with MAX_ROWS it caps each grid at 6 × 3 = 18 users, and any users
     * past that are not shown.
     */
    private static final int MAX_USERS_PER_ROW = 6;

    private static final int MAX_ROWS = 3;

    /**
     * Number of most recent comments rendered, however many the site has.
     */
    private static final int MAX_COMMENTS = 2;

    private final ExtendedSite site;

    public VisitsWishesCommentsItem(ExtendedSite site) {
        this.site = site;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_visits_wishes_comments;
    }

    @Override
    public void bind(ViewHolder holder) {
        // The context is used only for the inflater, Glide and resources, so the context of any of
        // the holder's views would work.
        Context context = holder.wantThereUsersContainer.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Shared by all three grid loops; each loop starts at i = 0, a multiple of
        // MAX_USERS_PER_ROW, so a fresh row is inflated before its first avatar and the previous
        // loop's row is never reused.
        LinearLayout userRowLayout = null;

        // Clearing first is needed because holders are recycled; without it, avatars from an
        // earlier bind would pile up.
        holder.xListUsersContainer.removeAllViews();

        for (int i = 0; i < MAX_USERS_PER_ROW * MAX_ROWS && i < site.getXListsUsers().size(); i++) {
            // A new horizontal row starts every MAX_USERS_PER_ROW users. With 14 users, rows begin
            // at i = 0, 6 and 12, giving rows of 6, 6 and 2; with 25 users the loop stops at 18
            // and fills three rows.
            if (i % MAX_USERS_PER_ROW == 0) {
                userRowLayout = inflateUsersView(inflater, holder.xListUsersContainer);
                holder.xListUsersContainer.addView(userRowLayout);
            }

            SquareWidthImageView userView = inflateUserView(inflater, userRowLayout);

            userView.setOnClickListener(holder.userViewOnClickListener);

            // The user id rides on the view as a tag so the shared userViewOnClickListener can
            // tell which avatar was tapped.
            userView.setTag(R.id.user_id, site.getXListsUsers().get(i).getId());

            String url = site.getXListsUsers().get(i).getUserImageUrl();

            // CircleTransform crops the avatar round, and the generic user icon shows while the
            // image loads.
            Glide.with(context)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.ic_user_generic)
                    .into(userView);

            userRowLayout.addView(userView);
        }

        holder.xListContainer.setVisibility(site.getXListsUsers().size() == 0 ? View.GONE : View.VISIBLE);

        holder.wantThereUsersContainer.removeAllViews();

        // Same grid logic as above, filled from the wishes list.
        for (int i = 0; i < MAX_USERS_PER_ROW * MAX_ROWS && i < site.getWishesUsers().size(); i++) {
            if (i % MAX_USERS_PER_ROW == 0) {
                userRowLayout = inflateUsersView(inflater, holder.wantThereUsersContainer);
                holder.wantThereUsersContainer.addView(userRowLayout);
            }

            SquareWidthImageView userView = inflateUserView(inflater, userRowLayout);

            userView.setOnClickListener(holder.userViewOnClickListener);

            userView.setTag(R.id.user_id, site.getWishesUsers().get(i).getId());

            String url = site.getWishesUsers().get(i).getUserImageUrl();

            Glide.with(context)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.ic_user_generic)
                    .into(userView);

            userRowLayout.addView(userView);
        }

        holder.wantThereContainer.setVisibility(site.getWishesUsers().size() == 0 ? View.GONE : View.VISIBLE);

        holder.beenThereUsersContainer.removeAllViews();

        // Same grid logic again, filled from the visits list.
        for (int i = 0; i < MAX_USERS_PER_ROW * MAX_ROWS && i < site.getVisitsUsers().size(); i++) {
            if (i % MAX_USERS_PER_ROW == 0) {
                userRowLayout = inflateUsersView(inflater, holder.beenThereUsersContainer);
                holder.beenThereUsersContainer.addView(userRowLayout);
            }

            SquareWidthImageView userView = inflateUserView(inflater, userRowLayout);

            userView.setOnClickListener(holder.userViewOnClickListener);

            userView.setTag(R.id.user_id, site.getVisitsUsers().get(i).getId());

            String url = site.getVisitsUsers().get(i).getUserImageUrl();

            Glide.with(context)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.ic_user_generic)
                    .into(userView);

            userRowLayout.addView(userView);
        }

        holder.beenThereContainer.setVisibility(site.getVisitsUsers().size() == 0 ? View.GONE : View.VISIBLE);

        // Header
        String commentsHeader = context.getResources()
                .getQuantityString(R.plurals.numberOfComments, site.getCommentsCount(), site.getCommentsCount());
        // getCommentsCount both picks the plural form and fills in the number, so the header
        // reports that count even though at most MAX_COMMENTS comments are listed below.
        holder.commentsHeaderTextView.setText(commentsHeader);

        holder.commentsUsersContainer.removeAllViews();

        // Latest comments first
        for (
                int i = site.getComments().size() - 1;
                i >= 0 && i >= site.getComments().size() - MAX_COMMENTS;
                i--
        ) {
            // The loop walks down from the last index to size - MAX_COMMENTS: with 5 comments it
            // renders indices 4 then 3, with 1 comment only index 0, and with none it does not
            // run.
            View commentView = inflateCommentView(inflater, holder.commentsUsersContainer);

            // Every comment row fires the same onCommentItemClicked callback, and no comment
            // identity is passed along.
            commentView.setOnClickListener(holder.commentViewOnClickListener);

            ExtendedSite.Comment comment = site.getComments().get(i);

            holder.commentsUsersContainer.addView(commentView);

            bindCommentView(commentView, comment);
        }

        // Visibility follows the comments list, not getCommentsCount, so the section hides
        // whenever the list is empty.
        holder.commentsContainer.setVisibility(site.getComments().size() == 0 ? View.GONE : View.VISIBLE);
    }

    private View inflateCommentView(LayoutInflater inflater, ViewGroup commentsUsersContainer) {
        return inflater.inflate(R.layout.comment_view, commentsUsersContainer, false);
    }

    /**
     * Fills one inflated comment_view with the author's circular avatar, the author's name, the
     * body, and a human-readable form of the creation time.
     */
    private void bindCommentView(View commentView, ExtendedSite.Comment comment) {
        ImageView imageView = commentView.findViewById(R.id.imageView);
        TextView textView1 = commentView.findViewById(R.id.textView);
        TextView textView2 = commentView.findViewById(R.id.textView2);
        TextView textView3 = commentView.findViewById(R.id.textView3);

        // Load user avatar
        Glide.with(commentView.getContext())
                .load(comment.getUser().getUserImageUrl())
                .transform(new CircleTransform())
                .into(imageView);

        textView1.setText(comment.getUser().getName());
        textView2.setText(comment.getBody());
        textView3.setText(TextUtils.getHumanReadableDate(commentView.getContext(), DateTimeUtils.toDateTime(comment.getCreatedAt())));
    }

    /**
     * Passing the container with attachToRoot false lets the layout params resolve against it,
     * while bind adds the view itself.
     */
    private LinearLayout inflateUsersView(LayoutInflater inflater, ViewGroup container) {
        return (LinearLayout) inflater.inflate(
                R.layout.area_item_07_users_item,
                container,
                false
        );
    }

    private SquareWidthImageView inflateUserView(LayoutInflater inflater, ViewGroup container) {
        return (SquareWidthImageView) inflater.inflate(
                R.layout.area_item_07_user_item,
                container,
                false
        );
    }

    private TextView inflateMoreUsersView(LayoutInflater inflater, ViewGroup commentsUsersContainer) {
        return (TextView) inflater.inflate(
                R.layout.visits_wishes_comments_more_users_item,
                commentsUsersContainer,
                false
        );
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View xListContainer;

        LinearLayout xListUsersContainer;

        View wantThereContainer;

        LinearLayout wantThereUsersContainer;

        View beenThereContainer;

        LinearLayout beenThereUsersContainer;

        View commentsContainer;

        TextView commentsHeaderTextView;

        LinearLayout commentsUsersContainer;

        Button commentButton;

        private final ClickListener clickListener;
        /**
         * Reads clickListener at click time, not at creation, so it sees the value the constructor
         * assigns after this field initializer has run.
         */
        private final View.OnClickListener userViewOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the user_id tag that bind sets on every avatar is present, since it is
                // unboxed straight to int.
                clickListener.onUserProfileClicked((Integer) v.getTag(R.id.user_id));
            }
        };

        private final View.OnClickListener commentViewOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCommentItemClicked();
            }
        };

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);

            this.clickListener = clickListener;

            xListContainer = view.findViewById(R.id.xListLinearLayout);

            xListUsersContainer = view.findViewById(R.id.xListUsersLinearLayout);

            wantThereContainer = view.findViewById(R.id.wantThereLinearLayout);

            wantThereUsersContainer = view.findViewById(R.id.wantThereUsersLinearLayout);

            beenThereContainer = view.findViewById(R.id.beenThereLinearLayout);

            beenThereUsersContainer = view.findViewById(R.id.beenThereUsersLinearLayout);

            commentsContainer = view.findViewById(R.id.commentsLinearLayout);

            commentsHeaderTextView = view.findViewById(R.id.commentsHeaderTextView);

            commentsUsersContainer = view.findViewById(R.id.commentsUserLinearLayout);

            commentButton = view.findViewById(R.id.commentButton);
            // Only the comment button uses the holder's own onClick; avatars and comment rows use
            // the separate listeners above.
            commentButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.onCommentButtonClicked();
        }

    }

    public interface ClickListener {

        void onCommentButtonClicked();

        void onUserProfileClicked(int userId);

        void onCommentItemClicked();

    }

}
