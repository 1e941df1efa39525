/*
 * Supplies map tiles from a directory of PNG files, downloading missing tiles from a tile server
 * and building absent ones by splitting a cached ancestor into four quadrants. getTile checks the
 * file cache first, then downloads when connected, falling back to splitting a cached parent or,
 * through resolveDependencies, fetching a chain of ancestors. Offline, resolveDependenciesOffline
 * walks up to the nearest cached ancestor and splits downward, keeping the built tiles only in the
 * in-memory offlineCache rather than on disk. The tile directory, with files named x_y_zoom, is
 * the shared state that these paths read and write.
 */
package se.teldelio.android.ui.fragment.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import se.teldelio.android.GlobalState;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.connectivity.Connectivity;

/**
 * The NkTileProvider class provides a custom tile provider for creating maps in Google Maps.
 */
public class NkTileProvider implements TileProvider {
    /**
     * Local file name in x, y, zoom order, e.g. x=3, y=5, zoom=4 gives "3_5_4"; the URL format
     * below is filled in zoom, x, y order instead.
     */
    private static final String TERRAIN_MAP_LOCAL_FORMAT = "%d_%d_%d";
    private static final String TERRAIN_MAP_URL_FORMAT = "https://maptiles.tilehost.example/tiles/sweden/EPSG3857/%d/%d/%d.png";

    /**
     * Dimensions reported for every tile read by downloadTile, whether from the network or a file;
     * tiles split while offline are reported as 256 by 256.
     */
    private final int width;
    private final int height;

    private final File path;
    /**
     * Tiles split from cached ancestors while offline; they are held only in memory and are never
     * written to the tile directory.
     */
    private Map<TileData, Tile> offlineCache = new HashMap<>();

    public NkTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
        path = new File(GlobalState.getTilesPath());

        // mkdir creates only the last directory level, so the parent of the tiles path must
        // already exist.
        if (!path.exists()) {
            path.mkdir();
        }
    }

    /**
     * Tile address used as the offlineCache key and for file and URL names; each zoom level
     * doubles x and y.
     */
    private static class TileData{
        int x,y,zoom;
        public TileData(int x, int y, int zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        /**
         * Integer division maps all four children back to one parent, e.g. (5,7,3) and (4,6,3)
         * both give (2,3,2).
         */
        public TileData zoomOut(){
            return new TileData(x/2,y/2,zoom - 1);
        }

        /**
         * The four children cover the parent's quadrants: NW is (2x,2y), NE adds one to x, SW adds
         * one to y, SE adds one to both.
         */
        public TileData zoomInNW(){
            return new TileData(x*2,y*2,zoom + 1);
        }

        public TileData zoomInNE(){
            return new TileData(x*2+1,y*2,zoom + 1);
        }

        public TileData zoomInSW(){
            return new TileData(x*2,y*2+1,zoom + 1);
        }

        public TileData zoomInSE(){
            return new TileData(x*2+1,y*2+1,zoom + 1);
        }

        @Override
        public String toString() {
            return "Tile{" +
                    "x=" + x +
                    ", y=" + y +
                    ", z=" + zoom +
                    '}';
        }

        /**
         * Value equality on x, y and zoom, with a matching hashCode, lets offlineCache find tiles
         * by freshly built keys.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TileData tileData = (TileData) o;

            if (x != tileData.x) return false;
            if (y != tileData.y) return false;
            return zoom == tileData.zoom;

        }

        @Override
        public int hashCode() {
            int result = x;
            result = 31 * result + y;
            result = 31 * result + zoom;
            return result;
        }
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        return getTile(new TileData(x, y, zoom));
    }

    /**
     * Resolution order is file cache, then network, then building from ancestors; NO_TILE is
     * returned only when no URL can be built.
     */
    private Tile getTile(TileData key) {
        // Cached tiles are read back through a file URL with a null cache argument, so
        // downloadTile does not rewrite the file.
        if (inCache(key)) {
            // read the tile from the file cache
            return downloadTile(makeURLFromFile(makeFile(key)), null);
        } else {
            if (isConnected()) {
                // if online attempt to download the tile
                URL urlOfTile = makeURL(key);

                if (urlOfTile == null) {
                    return NO_TILE;
                } else {
                    // A successful download is written to the tile's file, so later calls take the
                    // cache branch.
                    Tile tile = downloadTile(urlOfTile, makeFile(key));
                    if (tile == null) {
                        if (inCache(key.zoomOut())) {
                            // present our parent tile as a partial tile
                            return createBitmaps(key.zoomOut(), key);
                        } else {
                            // Neither the tile nor its parent is available, so further ancestors
                            // must be fetched or split.
                            return resolveDependencies(key);
                        }
                    } else {
                        return tile;
                    }
                }
            } else {
                // we don't have the tile and we are offline
                if (makeURL(key) == null) {
                    return NO_TILE;
                }

                // was it constructed earlier while offline?
                if (offlineCache.containsKey(key)){
                    return offlineCache.get(key);
                }

                return resolveDependenciesOffline(key);
            }
        }
    }

    /**
     * Example: for key (10,20,5) with only (2,5,3) on disk, the stack becomes
     * [(10,20,5),(5,10,4),(2,5,3)]; popping splits (2,5,3) into zoom-4 tiles in memory, then
     * (5,10,4) into zoom-5 tiles including the key, then the key itself. If no ancestor down to
     * zoom 0 has a file, every pop finds nothing and null is returned.
     */
    private synchronized Tile resolveDependenciesOffline(TileData key) {
        // we want to fetch the first available parent, remember which parents we visited on the way.
        // this depend on what we have in the cache, so we have to do this at runtime and synchronously
        Stack<TileData> deps = new Stack<>();

        deps.push(key);
        // Stops at the first ancestor whose file exists or at zoom 0; the key is pushed first so
        // it is popped last.
        while (deps.peek().zoom > 0 && !inCache(deps.peek())) {
            deps.push(deps.peek().zoomOut());
        }

        android.util.Log.d("NkTileProviderOffline", " target:" + key + " depends on -> " + deps);

        // Popping runs from the ancestor back toward the key, so each tile's parent is in the file
        // cache or offlineCache before the tile itself is split.
        while(!deps.isEmpty()){
            // construct bitmaps for all tiles down to first parent
            createBitmapsOffline(deps.pop());
        }

        return offlineCache.get(key);
    }

    /**
     * Example: for key (10,20,5) with (5,10,4) missing and (2,5,3) cached, the stack is
     * [(5,10,4),(2,5,3)]; both are downloaded top first, and a failed download of (5,10,4) is
     * replaced by splitting (2,5,3). Returns null when a download fails and that tile's parent has
     * no file.
     */
    private synchronized Tile resolveDependencies(TileData key){
        // we want to fetch the first available parent, remember which parents we visited on the way.
        // this depend on what we have in the cache, so we have to do this at runtime and synchronously
        Stack<TileData> deps = new Stack<>();

        // Starts from the parent, since getTile has already failed to download the key itself.
        deps.push(key.zoomOut());
        while (deps.peek().zoom > 0 && !inCache(deps.peek())) {
            deps.push(deps.peek().zoomOut());
        }
        android.util.Log.d("NkTileProvider", " target:" + key + " depends on -> " + deps);

        // download all parent tiles down to the first one that is in cache
        while(!deps.isEmpty()){
            TileData toFetch = deps.pop();

            // Each popped tile, including the cached one at the top of the stack, is downloaded
            // and written to its file.
            Tile tile = downloadTile(makeURL(toFetch), makeFile(toFetch));
            if (null == tile) { // tried downloading tile but it failed, lets try our parent instead
                if (inCache(toFetch.zoomOut())) {
                    // Splitting the parent writes toFetch's file among its four children, so the
                    // next pop can build on it.
                    createBitmaps(toFetch.zoomOut(), null);
                    continue;
                }else{
                    android.util.Log.d("NkTileProvider", "resolveDependencies parent is null abort");
                    return null;
                }
            }
        }

        // split the parent to construct the requested tile
        return createBitmaps(key.zoomOut(), key);
    }

    /**
     * The parent file must exist and decode. The bitmap is upscaled to 512 by 512 so each 256 by
     * 256 quadrant becomes one child file at the next zoom, overwriting any existing file;
     * endPoint, when given, is then read back from its new file, otherwise null is returned.
     */
    private synchronized Tile createBitmaps(TileData key, TileData endPoint) {
        Bitmap bitmap = BitmapFactory.decodeFile(makeFile(key).getAbsolutePath());

        bitmap = Bitmap.createScaledBitmap(bitmap, 512,512, true);
        saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, 256, 256), key.zoomInNW());
        saveBitmap(Bitmap.createBitmap(bitmap, 256, 0, 256, 256), key.zoomInNE());
        saveBitmap(Bitmap.createBitmap(bitmap, 0, 256, 256, 256), key.zoomInSW());
        saveBitmap(Bitmap.createBitmap(bitmap, 256, 256, 256, 256), key.zoomInSE());

        if (null != endPoint) {
            return downloadTile(makeURLFromFile(makeFile(endPoint)), null);
        }
        return null;
    }

    /**
     * Offline counterpart of createBitmaps: the source comes from the tile file if present,
     * otherwise from offlineCache, and the method returns quietly when neither holds it. Children
     * already in offlineCache are kept, so repeated calls do not cut them again.
     */
    private synchronized void createBitmapsOffline(TileData key) {
        File file = makeFile(key);
        boolean isFile = file.exists();
        Tile item = null;

        if (!isFile) {
            item = offlineCache.get(key);
            if (item == null) {
                return;
            }
        }

        Bitmap bitmap = isFile ? BitmapFactory.decodeFile(file.getAbsolutePath())
                : BitmapFactory.decodeByteArray(item.data, 0, item.data.length);

        bitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);

        if (!offlineCache.containsKey(key.zoomInNW())) {
            Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, 256, 256);
            saveBitmapOffline(b, key.zoomInNW());
        }

        if (!offlineCache.containsKey(key.zoomInNE())) {
            saveBitmapOffline(Bitmap.createBitmap(bitmap, 256, 0, 256, 256), key.zoomInNE());
        }

        if (!offlineCache.containsKey(key.zoomInSW())) {
            saveBitmapOffline(Bitmap.createBitmap(bitmap, 0, 256, 256, 256), key.zoomInSW());
        }

        if (!offlineCache.containsKey(key.zoomInSE())) {
            saveBitmapOffline(Bitmap.createBitmap(bitmap, 256, 256, 256, 256), key.zoomInSE());
        }
    }

    /**
     * The PNG bytes are stored as a 256 by 256 tile even when compress reports failure; success is
     * only logged.
     */
    private void saveBitmapOffline(Bitmap bitmap, TileData key) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
        boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        offlineCache.put(key, new Tile(256, 256, stream.toByteArray()));

        android.util.Log.d("NkTileProviderOffline", "saveBitmapOffline " + key + " success:" + success);
    }

    /**
     * An IOException is only logged, so callers carry on and a later read of this key may find no
     * file.
     */
    private void saveBitmap(Bitmap bitmap, TileData key) {
        try (FileOutputStream out = new FileOutputStream(makeFile(key), false)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }catch(IOException error) {
            android.util.Log.d("NkTileProvider", "saveBitmap failed " + error.toString());
        }
    }

    private boolean isConnected() {
        return Connectivity.from(GlobalState.getContext())
                .isConnected();
    }

    /**
     * A tile counts as cached as soon as its file exists, whatever its content.
     */
    private boolean inCache(TileData key) {
        return makeFile(key).exists();
    }

    /**
     * Any IOException, including one while writing the cache file after a full read, yields null.
     * The log says cache when no cache file was given, because file-URL reads pass null.
     */
    private Tile downloadTile(URL url, File cache) {
        Tile tile = null;
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[4096];

            while ((nRead = in.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            tile = new Tile(this.width, this.height, buffer.toByteArray());

            if (cache != null) {
                try (FileOutputStream out = new FileOutputStream(cache, false)) {
                    buffer.writeTo(out);
                }
            }
        } catch (IOException e) {
            tile = null;
        }
        android.util.Log.d("NkTileProvider", "download " + url.toString() + " from " + (cache == null ? "cache" : "network") + (tile != null ? " succeeded" : " failed"));
        return tile;
    }

    /**
     * Locale.US keeps the numbers in ASCII digits; the formatted string goes through
     * RestClient.withBaseUrl, and a malformed result yields null, which getTile turns into
     * NO_TILE.
     */
    private URL makeURL(TileData key) {
        try {
            return new URL(RestClient.withBaseUrl(String.format(Locale.US, TERRAIN_MAP_URL_FORMAT, key.zoom, key.x, key.y)));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private URL makeURLFromFile(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private File makeFile(TileData key) {
        return new File(path, String.format(Locale.US, TERRAIN_MAP_LOCAL_FORMAT, key.x, key.y, key.zoom));
    }
}
