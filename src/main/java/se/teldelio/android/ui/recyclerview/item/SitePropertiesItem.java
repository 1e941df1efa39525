/*
 * Builds a site's properties panel. Up to twelve titled sections (activities, accessibility,
 * difficulty, facilities, length, surface, hills, vegetation, parking, address, communications and
 * directions) are appended in that order into one LinearLayout, followed by a footer if any
 * section was added. Category sections become icon-and-label rows with drawables from
 * IconUtilsProvider, and text sections pass through the injected Markdown renderer with tappable
 * links. After filling the container, bind measures it. If it is taller than the dp_200 dimension,
 * bind clamps it to that height and shows a "Show more" button that removes the limit.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.IconUtilsProvider;

public class SitePropertiesItem implements Item<SitePropertiesItem.ViewHolder> {
    private final ExtendedSite site;

    /**
     * container receives every generated row; showMoreContainer wraps the button and is visible
     * only when the content is taller than the limit.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        LinearLayout showMoreContainer;
        Button showMoreButton;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.linearLayout);
            showMoreContainer = itemView.findViewById(R.id.linearLayout2);
            showMoreButton = itemView.findViewById(R.id.button);
        }
    }

    public SitePropertiesItem(ExtendedSite site) {
        this.site = site;
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_site_properties_item;
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.itemView.getContext();

        LayoutInflater inflater = LayoutInflater.from(holder.container.getContext());

        // Fetched once per bind and shared by all of the markdown text sections below.
        final Markdown markdown = Injection.provideMarkdown(context);

        // The listener is replaced on every bind and captures the current holder. A tap sets the
        // container back to WRAP_CONTENT and hides the button row, so the panel expands in place.
        holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the container's parent in this layout to be a FrameLayout; any
                // other parent would throw ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.container.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.container.setLayoutParams(layoutParams);
                holder.showMoreContainer.setVisibility(View.GONE);
            }
        });

        // Always remove existing views
        holder.container.removeAllViews();

        // Every section after the first gets a spacer above its header
        boolean isFirstSection = true;

        // The section is shown when the raw activities list is non-empty, while its rows come from
        // getActivities(). Each category gives one icon-and-label row whose drawable depends on
        // both the site's organization and the category.
        if (site.getActivitiesRaw().size() > 0) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_activities), !isFirstSection);
            for (CategoriesResponse.Category category : site.getActivities()) {
                // Inflated without attaching so the row takes the container's layout params;
                // addView then appends it after the rows already added.
                View view = inflater.inflate(R.layout.site_properties_item_icon_with_text_item, holder.container, false);

                ImageView imageView = view.findViewById(R.id.image_view);
                TextView textView = view.findViewById(R.id.text_view);

                imageView.setImageDrawable(IconUtilsProvider.getInstance().getIconUtils().getCategoryDrawable(context, site.getOrganizationId(), category));
                textView.setText(category.getLabel());

                holder.container.addView(view);
            }

            // Once any section has been added, every later header gets a spacer above it.
            isFirstSection = false;
        }

        // Accessibility uses the same icon-and-label row per category as activities.
        if (site.getAccessibility().size() > 0) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_accessibility), !isFirstSection);
            for (CategoriesResponse.Category category : site.getAccessibility()) {
                View view = inflater.inflate(R.layout.site_properties_item_icon_with_text_item, holder.container, false);

                ImageView imageView = view.findViewById(R.id.image_view);
                TextView textView = view.findViewById(R.id.text_view);

                imageView.setImageDrawable(IconUtilsProvider.getInstance().getIconUtils().getCategoryDrawable(context, site.getOrganizationId(), category));
                textView.setText(category.getLabel());

                holder.container.addView(view);
            }

            isFirstSection = false;
        }

        // Difficulty is a single plain-text row, shown only when non-null, with its description
        // set directly and not rendered as markdown.
        if (site.getProperties().getDifficulty() != null) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_difficulty), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setText(site.getProperties().getDifficulty().getDesc());

            holder.container.addView(view);

            isFirstSection = false;
        }

        // Facilities use the same icon-and-label rows as activities and accessibility.
        if (site.getFacilities().size() > 0) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_facilities), !isFirstSection);
            for (CategoriesResponse.Category category : site.getFacilities()) {
                View view = inflater.inflate(R.layout.site_properties_item_icon_with_text_item, holder.container, false);

                ImageView imageView = view.findViewById(R.id.image_view);
                TextView textView = view.findViewById(R.id.text_view);

                imageView.setImageDrawable(IconUtilsProvider.getInstance().getIconUtils().getCategoryDrawable(context, site.getOrganizationId(), category));
                textView.setText(category.getLabel());

                holder.container.addView(view);
            }

            isFirstSection = false;
        }

        // isEmpty is called directly on these property strings, so each must be non-null; an empty
        // string skips the section. Length gets " km" appended before markdown rendering, so
        // "12.5" is shown as "12.5 km".
        if (!site.getProperties().getLength().isEmpty()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_length), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            // LinkMovementMethod lets links produced by markdownToSpannable respond to taps; the
            // link text color is set to blue on top of that.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getProperties().getLength() + " km",
                    Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        // Surface, hills, vegetation, parking, address and communications each follow the same
        // non-empty check and markdown text row as length, without a unit suffix.
        if (!site.getProperties().getSurface().isEmpty()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_surface), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getProperties().getSurface(),
                            Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        if (!site.getProperties().getHills().isEmpty()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_hills), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getProperties().getHills(),
                    Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        if (!site.getProperties().getVegetation().isEmpty()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_vegetation), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getProperties().getVegetation(),
                            Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        if (!site.getProperties().getParking().isEmpty()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_parking), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getProperties().getParking(),
                            Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        if (!site.getProperties().getAddress().isEmpty()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_address), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getProperties().getAddress(),
                            Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        if (!site.getProperties().getCommunications().isEmpty()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_communication), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getProperties().getCommunications(),
                            Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        // Directions are gated by hasDirections() instead of an isEmpty check, then rendered from
        // getDirections() in the same way.
        if (site.hasDirections()) {
            addHeader(inflater, holder.container, context.getString(R.string.site_properties_item_directions), !isFirstSection);
            View view = inflater.inflate(R.layout.site_properties_item_text_item, holder.container, false);
            TextView textView = view.findViewById(R.id.text_view);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLinkTextColor(Color.BLUE);
            textView.setText(markdown.markdownToSpannable(site.getDirections(),
                            Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
            holder.container.addView(view);

            isFirstSection = false;
        }

        // The footer only closes a panel that has at least one section; a site with none leaves
        // the container empty.
        if (!isFirstSection) {
            addFooter(inflater, holder.container);
        }

        // Check if a "Show more" button is necessary
        holder.container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = holder.container.getMeasuredHeight();
        // Suppose the dimension resolves to 600 px: rows measuring 900 px are clamped to 600 and
        // the button appears, while rows measuring 500 px keep the button hidden.
        int maxHeight = holder.container.getResources().getDimensionPixelSize(R.dimen.dp_200);
        if (measuredHeight > maxHeight) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.container.getLayoutParams();
            layoutParams.height = maxHeight;
            holder.container.setLayoutParams(layoutParams);
            holder.showMoreContainer.setVisibility(View.VISIBLE);
        } else {
            holder.showMoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When addExtraPadding is true, an empty spacer row goes in before the header. bind passes
     * !isFirstSection, so only the first section's header sits flush at the top. The header
     * layout's root must be a TextView for the cast below.
     */
    private void addHeader(LayoutInflater inflater, ViewGroup container, String headerText, boolean addExtraPadding) {
        if (addExtraPadding) {
            View view = inflater.inflate(R.layout.site_properties_item_empty_item, container, false);
            container.addView(view);
        }

        TextView textView = (TextView) inflater.inflate(R.layout.site_properties_item_header_item, container, false);
        textView.setText(headerText);
        container.addView(textView);
    }

    private void addFooter(LayoutInflater inflater, ViewGroup container) {
        // Appended last, after every section, so it ends the panel.
        View view = inflater.inflate(R.layout.site_properties_item_footer_item, container, false);
        container.addView(view);
    }
}
