/*
 * Turns tile uuids into MapTile objects and back, and converts a tile's x, y and zoom into
 * latitude and longitude for drawing it or fitting a camera to it. pack joins uuids with '|' and
 * unpack splits them again, skipping empty pieces so an empty string gives an empty list. The
 * polygon and bounds methods both get their points from corner.
 */
package se.teldelio.android.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.tile.MapTile;

/**
 * Map tiles (Web Mercator x, y, zoom): their uuids "x_y_z", packed lists of them and their
 * corners on the map.
 */
public class MapTileUtils {

    private MapTileUtils() {
    }

    public static MapTile fromUuid(String uuid) {
        String[] xyz = uuid.split("_");
        // The uuid must hold at least three '_'-separated whole numbers, or parsing throws;
        // "3_5_4" gives x 3, y 5, z 4.
        return new MapTile(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
    }

    public static String pack(List<MapTile> mapTiles) {
        StringBuilder sb = new StringBuilder();
        for (MapTile mapTile : mapTiles) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(mapTile.toUuid());
        }
        return sb.toString();
    }

    public static List<MapTile> unpack(String packed) {
        List<MapTile> mapTiles = new ArrayList<>();
        for (String uuid : packed.split("\\|")) {
            if (!uuid.isEmpty()) {
                mapTiles.add(fromUuid(uuid));
            }
        }
        return mapTiles;
    }

    /** @param packed tiles as "x,y,z|x,y,z|…" */
    public static List<MapTile> unpack2(String packed) {
        return unpack(packed.replace(',', '_'));
    }

    public static PolygonOptions createPolygonOptions(MapTile mapTile) {
        // Corners go north-west, north-east, south-east, south-west, outlining the tile's square.
        return new PolygonOptions()
                .add(corner(mapTile.x, mapTile.y, mapTile.z))
                .add(corner(mapTile.x + 1, mapTile.y, mapTile.z))
                .add(corner(mapTile.x + 1, mapTile.y + 1, mapTile.z))
                .add(corner(mapTile.x, mapTile.y + 1, mapTile.z))
                .clickable(true);
    }

    public static void includeMapTile(LatLngBounds.Builder builder, MapTile mapTile) {
        builder.include(corner(mapTile.x, mapTile.y, mapTile.z));
        // The north-west corner and the south-east one (the north-west corner of tile x+1, y+1)
        // span the whole tile.
        builder.include(corner(mapTile.x + 1, mapTile.y + 1, mapTile.z));
    }

    // The north-west corner of tile (x, y) at zoom z.
    private static LatLng corner(int x, int y, int z) {
        double n = Math.pow(2, z);
        double longitude = x / n * 360.0 - 180.0;
        // Inverse Web Mercator: at z 1, x 1, y 1, n is 2, so longitude is 1/2*360-180 = 0 and
        // latitude is atan(sinh(0)) = 0, the map's centre.
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n))));
        return new LatLng(latitude, longitude);
    }
}
