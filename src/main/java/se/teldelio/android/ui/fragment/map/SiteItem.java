/*
 * Map site model used by the marker clusterer, built either from a query cursor row or by copying
 * another item. It derives line colour, dash pattern and bounds from the row, fetches its marker
 * icon once on first use, and carries the drawn polylines set later through setPolylineData.
 * Equality uses site id, title and position, so two items for the same site with moved coordinates
 * differ.
 */
package se.teldelio.android.ui.fragment.map;

import android.database.Cursor;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Arrays;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.util.BitmapDescriptorProvider;

public class SiteItem implements ClusterItem {

    /**
     * Order is base, line, select, matching PolylineFactory; layer 2 adds three to each value, so
     * a selected site's lowest layer (4) still draws above every layer-1 polyline (at most 3).
     */
    protected static final float[] Z_INDEXES_LAYER_1 = new float[] {2f, 3f, 1f};
    protected static final float[] Z_INDEXES_LAYER_2 = new float[] {5f, 6f, 4f};

    /**
     * Assigned only to Trail sites.
     */
    protected static final List<PatternItem> DASH_PATTERN = Arrays.asList(
            new Gap(10), new Dash(30), new Gap(10));

    protected int siteId;
    protected String title;
    protected LatLng latLng;
    protected BaseSite.Type type;
    protected String icon;
    protected int lineColor;
    protected List<PatternItem> pattern;
    protected int orgId;

    protected PolylineFactory.PolylineData polylineData;
    protected BitmapDescriptor bitmapDescriptor;
    protected LatLngBounds bounds;

    /**
     * Copies the row-derived fields but not polylineData or bitmapDescriptor, so the copy starts
     * without drawn polylines or a cached icon.
     */
    public SiteItem(SiteItem siteItem) {
        this.siteId = siteItem.siteId;
        this.title = siteItem.title;
        this.latLng = siteItem.latLng;
        this.type = siteItem.type;
        this.icon = siteItem.icon;
        this.lineColor = siteItem.lineColor;
        this.pattern = siteItem.pattern;
        this.bounds = siteItem.bounds;
        this.orgId = siteItem.orgId;
    }

    /**
     * index holds twelve column positions in this order: id, title, latitude, longitude, type,
     * icon, line colour, north, east, south, west, organisation id. The cursor must already be on
     * a row, and the type text must match a BaseSite.Type constant name or valueOf throws.
     */
    public SiteItem(Cursor cursor, int[] index) {
        this.siteId = cursor.getInt(index[0]);
        this.title = cursor.getString(index[1]);
        this.latLng = new LatLng(cursor.getDouble(index[2]),
                cursor.getDouble(index[3]));

        this.type = BaseSite.Type.valueOf(cursor.getString(index[4]));
        this.icon = cursor.getString(index[5]);

        // A stored -1 means no custom colour, so the type's default colour resource is used.
        int lineColor = cursor.getInt(index[6]);
        if (lineColor != -1) {
            this.lineColor = lineColor;
        } else {
            this.lineColor = GlobalState.getColor(this.type.getLineColorResourceId());
        }

        switch (this.type) {
            case Trail:
                pattern = DASH_PATTERN;
                break;
            default:
                pattern = null;
                break;
        }

        double n = cursor.getDouble(index[7]);
        double e = cursor.getDouble(index[8]);
        double s = cursor.getDouble(index[9]);
        double w = cursor.getDouble(index[10]);

        // Only north is tested against -1.0 to mean no bounds; otherwise south-west is (s, w) and
        // north-east is (n, e), e.g. n=60, e=19, s=59, w=18 give corners (59,18) and (60,19).
        if (n == -1.0) {
            bounds = null;
        } else {
            bounds = new LatLngBounds(new LatLng(s,w), new LatLng(n,e));
        }

        this.orgId = cursor.getInt(index[11]);
    }

    public int getSiteId() {
        return this.siteId;
    }

    /**
     * Fetched once and then reused; false as the last argument is what SelectedSiteItem changes to
     * true.
     */
    public BitmapDescriptor getBitmapDescriptor() {
        if (this.bitmapDescriptor == null) {
            this.bitmapDescriptor = BitmapDescriptorProvider.getInstance().
                    getBitmapDescriptor(orgId, type, icon, false);
        }

        return this.bitmapDescriptor;
    }

    public PolylineFactory.PolylineData getPolylineData() {
        return polylineData;
    }

    public MarkerOptions getMarkerOptions() {
        return new MarkerOptions().position(latLng).icon(getBitmapDescriptor());
    }

    public void setPolylineData(PolylineFactory.PolylineData polylineData) {
        this.polylineData = polylineData;
    }

    public boolean isPolylineDataSet() {
        return this.polylineData != null;
    }

    public int getLineColor() {
        return lineColor;
    }

    public boolean hasPattern() {
        return pattern != null;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public List<PolylineOptions[]> createPolylineOptions(TeldelioRepository repository) {
        return PolylineFactory.createPolylineOptions(repository, this, Z_INDEXES_LAYER_1);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * The getClass comparison means a SiteItem never equals a SelectedSiteItem of the same site,
     * and title must be non-null for both equals and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SiteItem siteItem = (SiteItem) o;

        if (getSiteId() != siteItem.getSiteId()) return false;
        if (!getTitle().equals(siteItem.getTitle())) return false;
        return latLng.equals(siteItem.latLng);
    }

    @Override
    public int hashCode() {
        int result = getSiteId();
        result = 31 * result + getTitle().hashCode();
        result = 31 * result + latLng.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SiteItem{" +
                "siteId=" + siteId +
                ", title='" + title + '\'' +
                '}';
    }


}
