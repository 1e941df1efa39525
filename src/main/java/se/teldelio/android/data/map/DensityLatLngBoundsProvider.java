package se.teldelio.android.data.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Divides Swedens area into NUM_COLS * NUM_ROWS zones of same width and height.
 * To determine the zone with the highest density for a list of coordinates,
 * count the included coordinates in each zone with include() and when done call getZoneWithMaxCount().
 * If no coordinates are included, the first (top left) zone is returned.
 */

public class DensityLatLngBoundsProvider implements LatLngBoundsProvider {

    /**
     * Arguments are left, top, right, bottom: longitudes for left/right, latitudes for top/bottom.
     */
    private static final Zone boundsOfSweden = new Zone(10.57979965209961, 69.05997467041016, 24.177310943603516, 55.0059814453125);

    private static final int NUM_COLS = 30; // Width
    private static final int NUM_ROWS = 65; // Height

    private final int[][] count;
    private final Zone[][] zones;

    public DensityLatLngBoundsProvider() {
        // About 13.60 / 30 ≈ 0.453° longitude per column, and 14.05 / 65 ≈ 0.216° latitude per
        // row.
        double zoneWidth = Math.abs(boundsOfSweden.left - boundsOfSweden.right) / NUM_COLS;
        double zoneHeight = Math.abs(boundsOfSweden.top - boundsOfSweden.bottom) / NUM_ROWS;

        zones = new Zone[NUM_ROWS][NUM_COLS];
        count = new int[NUM_ROWS][NUM_COLS];

        // Row 0 is the northernmost strip and column 0 the westernmost.
        for (int r = 0; r < NUM_ROWS; r++) {
            for (int c = 0; c < NUM_COLS; c++) {
                double left = c * zoneWidth;
                double top = r * zoneHeight;
                zones[r][c] = new Zone(
                        boundsOfSweden.left + left,
                        boundsOfSweden.top - top,
                        boundsOfSweden.left + left + zoneWidth,
                        boundsOfSweden.top - (top + zoneHeight));
            }
        }
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        Zone zoneWithMaxCount = getZoneWithMaxCount(); // Returns the first zone if no items
        // LatLngBounds takes the southwest corner first, then the northeast one.
        return new LatLngBounds(
                new LatLng(zoneWithMaxCount.bottom, zoneWithMaxCount.left),
                new LatLng(zoneWithMaxCount.top, zoneWithMaxCount.right));
    }

    @Override
    public void include(LatLng latLng) {
        // Only the first matching zone in row-major order counts the point, and points outside the
        // grid are dropped. Counts are never reset.
        for (int r = 0; r < NUM_ROWS; r++) {
            for (int c = 0; c < NUM_COLS; c++) {
                if (zones[r][c].contains(latLng.latitude, latLng.longitude)) {
                    count[r][c]++;
                    return;
                }
            }
        }
    }

    public Zone getZone(int row, int col) {
        return zones[row][col];
    }

    public Zone getZoneWithMaxCount() {
        int maxCount = 0;
        int maxRow = -1;
        int maxCol = -1;
        for (int r = 0; r < NUM_ROWS; r++) {
            for (int c = 0; c < NUM_COLS; c++) {
                // The strict comparison keeps a tie at the first zone in row-major order.
                if (count[r][c] > maxCount) {
                    maxCount = count[r][c];
                    maxRow = r;
                    maxCol = c;
                }
            }
        }
        // Reached only when every count is zero.
        if (maxRow == -1 || maxCol == -1) {
            maxRow = 0;
            maxCol = 0;
        }
        return zones[maxRow][maxCol];
    }

}
