/*
 * Backs the map's horizontal bottom-sheet list of site cards and keeps a site-id-to-position
 * lookup in step with that list. setData swaps the list, rebuilds the lookup and refreshes the
 * view. getIndexOf and getItem let the caller move between site ids and positions, returning -1 or
 * null when there is no match.
 */
package se.teldelio.android.ui.activity.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.item.MapSiteItem;

public class BottomSheetAdapter extends RecyclerView.Adapter<MapSiteItem.ViewHolder> {

    private List<MapSiteItem> items = new ArrayList<>();
    private final MapSiteItem.Interactions interactions;
    /**
     * Rebuilt by buildIndex on every setData; for example, site ids [7, 12] give {7→0, 12→1}, so
     * getIndexOf(12) is 1 and getIndexOf(5) is -1.
     */
    private Map<Integer, Integer> index;

    public BottomSheetAdapter(MapSiteItem.Interactions interactions) {
        this.interactions = interactions;
    }

    public int getIndexOf(int siteId) {
        if (index.containsKey(siteId)) {
            return index.get(siteId);
        } else {
            return -1;
        }
    }

    public MapSiteItem getItem(int position) {
        // The -1 check covers the no-position value a layout manager reports when no card is fully
        // visible.
        if (items.isEmpty() || position == -1 || position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    public void setData(List<MapSiteItem> items) {
        this.items = items;
        buildIndex();
        notifyDataSetChanged();
    }

    private void buildIndex() {
        index = new HashMap<>();

        // If a site id repeats, the later position overwrites the earlier one.
        for (int i = 0; i < items.size(); i++) {
            index.put(items.get(i).siteId, i);
        }
    }

    @NonNull
    @Override
    public MapSiteItem.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType
    ) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.rv_item_map_site, parent, false);

        return new MapSiteItem.ViewHolder(view, interactions);
    }

    @Override
    public void onBindViewHolder(@NonNull MapSiteItem.ViewHolder viewHolder, int i) {
        items.get(i).bind(viewHolder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
