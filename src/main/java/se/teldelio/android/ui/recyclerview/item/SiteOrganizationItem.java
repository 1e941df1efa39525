/*
 * Displays an organization's contact card: name, title, contact info rendered from markdown, and a
 * logo image. The holder finds the four views once and routes taps on the name to a ClickListener.
 * bind fills the views from the Organization passed to the constructor, using the Markdown
 * renderer from Injection for the info text and Glide for the logo.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.Organization;
import se.teldelio.android.ui.recyclerview.Item;

public class SiteOrganizationItem implements Item<SiteOrganizationItem.ViewHolder> {
    private final Organization organization;

    /**
     * The callback takes no arguments, so the receiver must already know which organization the
     * card shows.
     */
    public interface ClickListener {
        void onSiteOrganizationClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;
        private TextView name;
        private TextView title;
        private TextView info;
        private ImageView image;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;

            name = itemView.findViewById(R.id.contactNameTextView);
            title = itemView.findViewById(R.id.contactTitleTextView);
            info = itemView.findViewById(R.id.contactInfoTextView);
            image = itemView.findViewById(R.id.organizationImageView);

            // Only the name view is clickable; taps elsewhere on the card are not forwarded.
            name.setOnClickListener(this);

            // LinkMovementMethod makes the links in the spannable that bind sets here respond to
            // taps; without it they would render but do nothing.
            info.setMovementMethod(LinkMovementMethod.getInstance());
            info.setLinkTextColor(Color.BLUE);
        }

        @Override
        public void onClick(View view) {
            clickListener.onSiteOrganizationClicked();
        }
    }

    public SiteOrganizationItem(Organization organization) {
        this.organization = organization;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_organization;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();

        final Markdown markdown = Injection.provideMarkdown(context);
        holder.name.setText(organization.getContactName());
        holder.title.setText(organization.getContactTitle());
        // The contact info is markdown, turned into a styled spannable with the link and highlight
        // colors that Injection provides.
        holder.info.setText(markdown.markdownToSpannable(organization.getContactInfo(),
                Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));

        // DiskCacheStrategy.DATA keeps the downloaded source image on disk, so rebinding the same
        // logo URL can skip the network. Loading into the ImageView also replaces any load still
        // attached to it from a previous bind of a recycled holder.
        Glide.with(context)
                .load(organization.getLogoImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.image);
    }
}
