/*
 * Serves map tiles from a disk cache in the tiles folder and, on a cache miss while online,
 * downloads the tile, saves it and returns it. Offline misses and I/O failures both return
 * NO_TILE.
 */
package se.teldelio.android.ui.fragment.map;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import se.teldelio.android.GlobalState;
import se.teldelio.android.connectivity.Connectivity;

/**
 * Provides the Thunderforest outdoors tiles (map type THUNDER_FOREST), cached beside the terrain tiles.
 */
public class ThunderForestNkTileProvider implements TileProvider {
    private static final String THUNDER_FOREST_LOCAL_FORMAT = "tf_%d_%d_%d";
    private static final String THUNDER_FOREST_URL_FORMAT = "https://tile.thunderforest.example/outdoors/%d/%d/%d.png";

    /**
     * Pixel size put into every Tile this provider returns.
     */
    private final int width;
    private final int height;
    private final File path;

    public ThunderForestNkTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
        path = new File(GlobalState.getTilesPath());

        // mkdir creates only the last level of the tiles path.
        if (!path.exists()) {
            path.mkdir();
        }
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // The cache name orders the values x, y, zoom, while the URL orders them zoom, x, y; for
        // x=3, y=5, zoom=7 the file is tf_3_5_7 and the URL path ends in /7/3/5.png.
        File file = new File(path, String.format(Locale.US, THUNDER_FOREST_LOCAL_FORMAT, x, y, zoom));
        try {
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    return new Tile(width, height, read(in));
                }
            }
            // Connectivity is checked only after a cache miss, so cached tiles still show offline.
            if (!Connectivity.from(GlobalState.getContext()).isConnected()) {
                return NO_TILE;
            }
            byte[] data;
            // The whole body is read into memory before any file is opened, so a failed download
            // leaves no file behind.
            try (InputStream in = new URL(String.format(Locale.US, THUNDER_FOREST_URL_FORMAT, zoom, x, y)).openStream()) {
                data = read(in);
            }
            // Passing false overwrites any existing file rather than appending to it.
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                out.write(data);
            }
            return new Tile(width, height, data);
        } catch (IOException e) {
            android.util.Log.d("ThunderForestNkTileProvider", "getTile failed " + e);
            return NO_TILE;
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 and returns all the bytes; an
     * empty stream gives an empty array.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int nRead;
        while ((nRead = in.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toByteArray();
    }
}
