/*
 * Renders a site's header row in a RecyclerView list. The holder looks up a container, a name
 * label and an icon view once, and bind fills them from the ExtendedSite given at construction.
 * Business sites get an opaque white background and every other type a transparent one. The icon
 * comes from the IconRepository supplied by Injection for the view's context.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;

public class SiteHeaderItem implements Item<SiteHeaderItem.ViewHolder> {
    private final ExtendedSite site;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView siteNameTextView;
        ImageView siteIconImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.containerLayout);
            siteNameTextView = itemView.findViewById(R.id.text_view);
            siteIconImageView = itemView.findViewById(R.id.image_view_2);
        }
    }

    public SiteHeaderItem(ExtendedSite site) {
        this.site = site;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_header;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();

        // Both branches set a color because holders are reused; without the else, a row bound
        // after a business site would keep that site's white background.
        if (site.getType() == BaseSite.Type.Business) {
            holder.container.setBackgroundColor(0xFFFFFFFF);
        } else {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }

        IconRepository iconRepository = Injection.provideIconRepository(context);
        // The icon is looked up by organization id, site type and type icon together, so two sites
        // of the same type can still show different icons.
        holder.siteIconImageView.setImageDrawable(iconRepository.getIcon(site.getOrganizationId(), site.getType(), site.getTypeIcon()));
        holder.siteNameTextView.setText(site.getName());
    }
}
