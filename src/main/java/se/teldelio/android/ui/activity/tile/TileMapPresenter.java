/*
 * Presenter for the tile map screen that links itself to its view and reads county data from the
 * repository. getAvailableMapTiles turns each county into a list item holding its id as text, its
 * name and an approximate size line, ordered by name.
 */
package se.teldelio.android.ui.activity.tile;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.model.County;
import se.teldelio.android.data.tile.MapTile;
import se.teldelio.android.ui.recyclerview.item.AvailableMapTilesItem;

public class TileMapPresenter implements TileMapContract.Presenter {
    private static final String TAG = TileMapPresenter.class.getSimpleName();

	private final TileMapContract.View view;

	private final TeldelioRepository nkr;

    /**
     * setPresenter is called from inside the constructor, so the view holds this instance as soon
     * as it is built.
     */
    public TileMapPresenter(TeldelioRepository teldelioRepository, TileMapContract.View view) {
    	nkr = teldelioRepository;

        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * Counties are sorted in place by name ignoring case, so "b" comes before "C"; the size line
     * gets the tile count and four times it, so 5 tiles give 5 and 20, matching the activity's
     * button text.
     */
    private List<AvailableMapTilesItem> getAvailableMapTiles() {
        Resources resources = GlobalState.getContext().getResources();
        List<AvailableMapTilesItem> availableMapTilesItems = new ArrayList<>();
        List<County> countys = nkr.getLocalTeldelioDataSource().getCountysList();

        Collections.sort(countys, new Comparator<County>() {
            @Override
            public int compare(County lhs, County rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        for (County county : countys) {
            List<MapTile> mapTiles = county.getTiles();
            availableMapTilesItems.add(new AvailableMapTilesItem(Integer.toString(county.getId()), county.getName(),
                    resources.getString(R.string.offline_tiles_areas_approx_size, mapTiles.size(), mapTiles.size() * 4)));
        }

        return availableMapTilesItems;
    }
}
