package se.teldelio.android.data.tile;

import java.util.Locale;

/**
 * A map tile by its x, y and zoom level z. Its uuid is also the name of the tile's file in the tiles folder.
 */
public class MapTile {

    public final int x;
    public final int y;
    public final int z;

    public MapTile(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Example: x 3, y 5, z 2 gives "3_5_2". Locale.US keeps the digits ASCII whatever the device
     * language.
     */
    public String toUuid() {
        return String.format(Locale.US, "%d_%d_%d", x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapTile mapTile = (MapTile) o;
        return x == mapTile.x && y == mapTile.y && z == mapTile.z;
    }

    @Override
    public int hashCode() {
        // Equal tiles (same x, y, z) always hash alike.
        return 31 * (31 * x + y) + z;
    }
}
