/*
 * Shows the rows of the site screen as a list of Item objects, each giving a layout id that is
 * also its view type. onCreateViewHolder maps each layout id to its item's view holder and hands
 * the shared interactions, or the guide listener, to holders that report clicks. The full list can
 * be replaced, or a single row can be swapped by its item class so only that row is redrawn.
 */
package se.teldelio.android.ui.activity.site;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.GuideItemClickListener;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ArticleCompactItem;
import se.teldelio.android.ui.recyclerview.item.CurrentItem;
import se.teldelio.android.ui.recyclerview.item.EventCompactItem;
import se.teldelio.android.ui.recyclerview.item.FactsItem;
import se.teldelio.android.ui.recyclerview.item.HeadlineItem;
import se.teldelio.android.ui.recyclerview.item.LinkItem;
import se.teldelio.android.ui.recyclerview.item.NewsCompactItem;
import se.teldelio.android.ui.recyclerview.item.PdfItem;
import se.teldelio.android.ui.recyclerview.item.SiteAudioItem;
import se.teldelio.android.ui.recyclerview.item.SiteDescriptionItem;
import se.teldelio.android.ui.recyclerview.item.SiteHeaderItem;
import se.teldelio.android.ui.recyclerview.item.SiteIncludedInItem;
import se.teldelio.android.ui.recyclerview.item.SiteOrganizationItem;
import se.teldelio.android.ui.recyclerview.item.SitePlaceDataItem;
import se.teldelio.android.ui.recyclerview.item.SitePropertiesItem;
import se.teldelio.android.ui.recyclerview.item.SiteShowMapItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinityCategoryHeadlineItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinityHeadlineItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.ui.recyclerview.item.SiteXListItem;
import se.teldelio.android.ui.recyclerview.item.ToolbarItem;
import se.teldelio.android.ui.recyclerview.item.TourCompactItem;
import se.teldelio.android.ui.recyclerview.item.VisitsWishesCommentsItem;

/**
 * The rows of the site screen.
 */
public class SiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared click handler given to every holder whose rows have buttons or links.
     */
    private final SiteContract.Interactions interactions;
    private final GuideItemClickListener guideItemClickListener;
    /**
     * Owned by the adapter: replaceData always stores a copy, so set calls here never change the
     * caller's list.
     */
    private List<Item> items = new ArrayList<>();

    public SiteAdapter(SiteContract.Interactions interactions, GuideItemClickListener guideItemClickListener) {
        this.interactions = interactions;
        this.guideItemClickListener = guideItemClickListener;
    }

    public void replaceData(List<Item> items) {
        // The copy keeps later single-row swaps from changing the list that was passed in.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void updateData(List<Item> items) {
        // Does the same as replaceData: a full replace and full redraw, with no diffing.
        replaceData(items);
    }

    public void updateAudioItem(Item item) {
        // Swaps the audio row in place; this and the next two update methods differ only in name.
        updateItemOfType(item);
    }

    public void updateSiteXListItem(Item item) {
        updateItemOfType(item);
    }

    public void updateVisitsWishesCommentsItem(Item item) {
        updateItemOfType(item);
    }

    /**
     * Replaces the row of the same item class, if the list has one.
     */
    private void updateItemOfType(Item item) {
        // Only the first row whose class equals the new item's exact class is replaced, so a
        // subclass or a second row of the same class is not touched.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getClass() == item.getClass()) {
                items.set(i, item);
                // Redraws only that row; if no row matches, nothing changes and no error is
                // raised.
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Each case must match the layout an item returns from getLayout, because that layout id
        // is the view type.
        switch (viewType) {
            case R.layout.area_item_06:
                return new AreaItem06.AreaItem06ViewHolder(view);
            case R.layout.rv_item_site_header:
                return new SiteHeaderItem.ViewHolder(view);
            case R.layout.rv_item_toolbar:
                // Holders for clickable rows receive interactions so they can report clicks to the
                // presenter.
                return new ToolbarItem.ViewHolder(view, interactions);
            case R.layout.rv_item_site_x_list:
                return new SiteXListItem.ViewHolder(view, interactions);
            case R.layout.rv_item_current:
                return new CurrentItem.ViewHolder(view);
            case R.layout.rv_item_site_description_item:
                return new SiteDescriptionItem.ViewHolder(view);
            case R.layout.rv_item_facts:
                return new FactsItem.ViewHolder(view);
            case R.layout.rv_item_site_properties_item:
                return new SitePropertiesItem.ViewHolder(view);
            case R.layout.rv_item_site_place_data:
                return new SitePlaceDataItem.ViewHolder(view, interactions);
            case R.layout.rv_item_site_audio:
                return new SiteAudioItem.ViewHolder(view, interactions);
            case R.layout.rv_item_pdf:
                return new PdfItem.ViewHolder(view, interactions);
            case R.layout.rv_item_link:
                return new LinkItem.ViewHolder(view, interactions);
            case R.layout.rv_item_site_organization:
                return new SiteOrganizationItem.ViewHolder(view, interactions);
            case R.layout.rv_item_site_show_map:
                return new SiteShowMapItem.ViewHolder(view, interactions);
            case R.layout.rv_item_site_vicinity_headline:
                return new SiteVicinityHeadlineItem.ViewHolder(view);
            case R.layout.rv_item_site_vicinity_category_headline:
                return new SiteVicinityCategoryHeadlineItem.ViewHolder(view);
            case R.layout.rv_item_site_vicinity_site:
                return new SiteVicinitySiteItem.ViewHolder(view, interactions);
            case R.layout.rv_item_visits_wishes_comments:
                return new VisitsWishesCommentsItem.ViewHolder(view, interactions);
            case R.layout.rv_item_headline:
                return new HeadlineItem.ViewHolder(view);
            case R.layout.rv_item_news_compact_item:
                return new NewsCompactItem.ViewHolder(view, interactions);
            case R.layout.rv_item_event_compact_item:
                return new EventCompactItem.ViewHolder(view, interactions);
            case R.layout.rv_item_article_compact_item:
                return new ArticleCompactItem.ViewHolder(view, interactions);
            case R.layout.rv_item_tour_compact_item:
                return new TourCompactItem.ViewHolder(view, interactions);
            case R.layout.rv_item_site_included_in:
                // The included-in row reports guide clicks through the separate guide listener
                // rather than interactions.
                return new SiteIncludedInItem.ViewHolder(view, guideItemClickListener);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is left to the item, which must accept the holder type created for its layout.
        items.get(position).bind(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
