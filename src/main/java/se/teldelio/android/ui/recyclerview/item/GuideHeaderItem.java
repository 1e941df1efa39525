/*
 * Draws a guide's header: background and logo images, the name, and info, report, follow and
 * download buttons. The follow button's look and its click response are delegated to a
 * GuideFollowingData subclass chosen by the caller. bind stores that object as the button's tag
 * and asks it to style the holder. A later follow click reads the tag back, lets the object update
 * the holder, and then passes it to Interactions. All four button clicks go through one onClick
 * switch on the view id into the Interactions callbacks, which the ViewHolder receives at
 * construction.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.recyclerview.Item;

public class GuideHeaderItem implements Item<GuideHeaderItem.ViewHolder> {

    public enum FollowingState {
        UNKNOWN, FOLLOWED, NOT_FOLLOWED
    }

    //Header
    private String name;
    /**
     * Source of both image URLs; a NullDiscovery instance also makes bind hide the info button.
     */
    private final Guide.Config.Views.Discovery discovery;
    /**
     * Decides how the follow button is drawn and how it reacts to a click: one subclass per login
     * and follow combination, plus an unknown state shown as a spinner.
     */
    private final GuideFollowingData followingData;
    /**
     * Selects between the downloaded and download text and icon on the get button.
     */
    private final boolean downloaded;
    private final boolean reportable;

    public GuideHeaderItem(final String name,
                           final Guide.Config.Views.Discovery discovery,
                           final GuideFollowingData followingData, final boolean downloaded, final boolean reportable) {

        this.name = name;
        this.discovery = discovery;
        this.followingData = followingData;
        this.downloaded = downloaded;
        this.reportable = reportable;
    }

    @Override
    public void bind(@NonNull ViewHolder holder) {

        final Context ctx = holder.itemView.getContext();
        // INVISIBLE keeps the button's space, so the header layout does not shift when reporting
        // is off.
        holder.reportButton.setVisibility(reportable ? View.VISIBLE : View.INVISIBLE);

        Glide.with(ctx).load(discovery.getBackgroundImage()).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.backgroundImageView);
        Glide.with(ctx).load(discovery.getLogoImage()).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.logoImageView);

        // For a NullDiscovery the info button is hidden; other discovery types leave its
        // visibility unchanged here.
        if (discovery instanceof Guide.Config.Views.NullDiscovery) {
            holder.infoButton.setVisibility(View.INVISIBLE);
        }

        holder.nameTextView.setText(name);

        // This tag is the only route from a later click back to the state object, because the
        // holder stores no reference to the item.
        holder.followButton.setTag(followingData);
        // Update button with correct following state and state data
        followingData.invokeOnBind(holder);

        // Each branch sets both the text and the top-slot drawable, so a recycled holder never
        // mixes the two states.
        if (downloaded) {
            holder.getButton.setText(R.string.guide_header_downloaded);
            holder.getButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                    .ic_action_check, 0, 0);
        } else {
            holder.getButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download, 0, 0);
            holder.getButton.setText(R.string.guide_header_download);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.rv_item_guide_header_4;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Receives every header button click once onClick has resolved which button it was.
         */
        private final Interactions interactions;
        ImageView backgroundImageView;
        ImageView logoImageView;
        TextView nameTextView;
        TextView infoButton;
        TextView reportButton;
        TextView followButton;
        TextView getButton;
        ProgressBar followProgressBar;

        public ViewHolder(final View itemView, final Interactions interactions) {
            super(itemView);
            this.interactions = interactions;
            backgroundImageView = itemView.findViewById(R.id.backgroundImageView);
            logoImageView = itemView.findViewById(R.id.guideImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            infoButton = itemView.findViewById(R.id.infoButton);
            reportButton = itemView.findViewById(R.id.reportButton);
            followButton = itemView.findViewById(R.id.followButton);
            getButton = itemView.findViewById(R.id.getButton);
            followProgressBar = itemView.findViewById(R.id.followProgressBar);

            infoButton.setOnClickListener(this);
            reportButton.setOnClickListener(this);
            followButton.setOnClickListener(this);
            getButton.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {

            switch (v.getId()) {
                case R.id.infoButton:
                    interactions.onGuideInformationButtonClicked();
                    break;
                case R.id.reportButton:
                    interactions.onReportButtonClicked();
                    break;
                case R.id.followButton:
                    // The tag set in bind. The object first switches the holder to its waiting
                    // look, or does nothing in the unknown and logged-out states. Only then is it
                    // reported to the listener.
                    GuideFollowingData followData = (GuideFollowingData) v.getTag();
                    followData.invokeOnClick(this);
                    interactions.onFollowGuideButtonClicked(followData);
                    break;
                case R.id.getButton:
                    interactions.onGetGuideButtonClicked();
                    break;
            }
        }
    }

    /**
     * Follow state for one guide. -1 fills an id that has no value: followingId when the guide is
     * not followed, and both ids in the unknown state.
     */
    public abstract static class GuideFollowingData {

        private final int guideId;
        private final int followingId;

        public GuideFollowingData(final int guideId, final int followingId) {
            this.guideId = guideId;
            this.followingId = followingId;
        }

        public int getGuideId() {
            return guideId;
        }

        public int getFollowingId() {
            return followingId;
        }

        /**
         * Called from bind to set the follow button and progress bar for this state.
         */
        public abstract void invokeOnBind(ViewHolder holder);

        /**
         * Called on a follow click before Interactions is notified.
         */
        public abstract void invokeOnClick(ViewHolder holder);
    }

    /**
     * Logged in and not following: shows the follow label with an add icon, and a click swaps the
     * button for the progress bar.
     */
    public static class LoggedInNotFollowedGuideFollowingData extends GuideFollowingData {

        public LoggedInNotFollowedGuideFollowingData(int guideId) {
            super(guideId, -1);
        }

        @Override
        public void invokeOnBind(ViewHolder holder) {
            holder.followProgressBar.setVisibility(View.INVISIBLE);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_2, 0, 0);
            holder.followButton.setText(R.string.guide_header_follow);
        }

        @Override
        public void invokeOnClick(ViewHolder holder) {
            holder.followButton.setVisibility(View.INVISIBLE);
            holder.followProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged in and following, the only state built with a caller-supplied followingId: shows the
     * unfollow label with a check icon, and a click likewise shows the progress bar.
     */
    public static class LoggedInFollowedGuideFollowingData extends GuideFollowingData {

        public LoggedInFollowedGuideFollowingData(final int guideId, final int followingId) {
            super(guideId, followingId);
        }

        @Override
        public void invokeOnBind(ViewHolder holder) {
            holder.followProgressBar.setVisibility(View.INVISIBLE);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                    .ic_action_check, 0, 0);
            holder.followButton.setText(R.string.guide_header_unfollow);
        }

        @Override
        public void invokeOnClick(ViewHolder holder) {
            holder.followButton.setVisibility(View.INVISIBLE);
            holder.followProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State not yet known: only the progress bar is visible, and invokeOnClick changes nothing.
     */
    public static class UnknownGuideFollowingData extends GuideFollowingData {

        public UnknownGuideFollowingData() {
            super(-1, -1);
        }

        @Override
        public void invokeOnBind(ViewHolder holder) {
            holder.followProgressBar.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void invokeOnClick(ViewHolder holder) {

        }
    }

    /**
     * Logged out: drawn like the not-followed state, but invokeOnClick leaves the button as it is.
     * No spinner appears, and the listener alone decides what happens next.
     */
    public static class LoggedOutGuideFollowingData extends GuideFollowingData {

        public LoggedOutGuideFollowingData(int guideId) {
            super(guideId, -1);
        }

        @Override
        public void invokeOnBind(ViewHolder holder) {
            holder.followProgressBar.setVisibility(View.INVISIBLE);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_2, 0, 0);
            holder.followButton.setText(R.string.guide_header_follow);
        }

        @Override
        public void invokeOnClick(ViewHolder holder) {

        }
    }

    /**
     * Callbacks for the header buttons; onFollowGuideButtonClicked receives the state object, so
     * the handler can tell the states apart by subclass and ids.
     */
    public interface Interactions {

        void onGuideInformationButtonClicked();

        void onReportButtonClicked();

        void onFollowGuideButtonClicked(GuideFollowingData guideFollowingData);

        void onGetGuideButtonClicked();
    }
}
