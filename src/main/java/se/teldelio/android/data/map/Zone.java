package se.teldelio.android.data.map;

/**
 * A rectangle of longitudes (left, right) and latitudes (top, bottom).
 */
public class Zone {

    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public Zone(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * @return true if the point lies in the zone, its west and north edges included
     */
    public boolean contains(double latitude, double longitude) {
        // Half-open: a point on a shared edge belongs to exactly one zone. With zones spanning
        // longitudes 10–20 and 20–30, longitude 20 falls in the second. A zone with left >= right
        // contains nothing.
        return longitude >= left && longitude < right && latitude <= top && latitude > bottom;
    }
}
