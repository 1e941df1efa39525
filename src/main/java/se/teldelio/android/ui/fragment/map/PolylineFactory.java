/*
 * Turns a site's stored shapes into map polyline options, three per shape: a wide base, a narrower
 * line in the site's colour and a widest selection line, all sharing the same points. Outlines are
 * closed by repeating the first vertex while lines stay open. PolylineData then holds the drawn
 * Polylines of each layer so they can be shown, hidden or removed together.
 */
package se.teldelio.android.ui.fragment.map;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.retrofit.model.ExtendedSite;

public class PolylineFactory {
    private static final float BASE_LINE_WIDTH = 16f;
    private static final float SITE_LINE_WIDTH = 8f;
    private static final float SELECTED_LINE_WIDTH = 24f;

    private static final int BASE_LINE_COLOR = Color.parseColor("#FFFFFF");
    private static final int SELECTED_LINE_COLOR = Color.parseColor("#F16800");

    /**
     * Vertex arrays store longitude first while LatLng takes latitude first, so {18.0, 59.0}
     * becomes LatLng(59.0, 18.0).
     */
    public static final int LONGITUDE = 0;
    public static final int LATITUDE = 1;

    private PolylineFactory(){}

    /**
     * Create the polylines for a given site. Polylines should be displayed together in order
     * base, site, select.
     */
    public static List<PolylineOptions[]> createPolylineOptions(TeldelioRepository repository,
                                                                SiteItem site, float[] zIndices) {
        LocalTeldelioDataSource dataSource = repository.getLocalTeldelioDataSource();

        List<PolylineOptions[]> ret = new ArrayList<>();

        // Shape types other than Line and Outline match no case and add nothing, so the list can
        // be shorter than the shape count.
        for (ExtendedSite.Shape shape : dataSource.getShapes(site.getSiteId())) {
            switch (shape.getType()) {
                case Line:
                    ret.add(createPolylineOptions(shape.getVertices(), site, false, zIndices));
                    break;
                case Outline:
                    ret.add(createPolylineOptions(shape.getVertices(), site, true, zIndices));
                    break;
            }
        }

        return ret;
    }

    /**
     * zIndices must hold at least three values, used for base, line and select in that order; with
     * {2f, 3f, 1f} the select line sits below the base, which sits below the site line.
     */
    private static PolylineOptions[] createPolylineOptions(double[][] vertices, SiteItem site,
                                                          boolean close, float[] zIndices) {
        PolylineOptions base = new PolylineOptions();
        PolylineOptions line = new PolylineOptions();
        PolylineOptions select = new PolylineOptions();

        // no vertices: return empty options
        if (vertices.length == 0) {
            return new PolylineOptions[]{base, line, select};
        }

        base.zIndex(zIndices[0]);
        base.width(BASE_LINE_WIDTH);
        base.color(BASE_LINE_COLOR);

        line.zIndex(zIndices[1]);
        line.width(SITE_LINE_WIDTH);
        line.color(site.getLineColor());

        select.zIndex(zIndices[2]);
        select.width(SELECTED_LINE_WIDTH);
        select.color(SELECTED_LINE_COLOR);

        for (int i = 0; i < vertices.length; ++i) {
            base.add(new LatLng(vertices[i][LATITUDE], vertices[i][LONGITUDE]));
            line.add(new LatLng(vertices[i][LATITUDE], vertices[i][LONGITUDE]));
            select.add(new LatLng(vertices[i][LATITUDE], vertices[i][LONGITUDE]));
        }

        // Repeating vertex 0 joins the last point back to the first, so a three-vertex outline
        // becomes four points.
        if (close) {
            base.add(new LatLng(vertices[0][LATITUDE], vertices[0][LONGITUDE]));
            line.add(new LatLng(vertices[0][LATITUDE], vertices[0][LONGITUDE]));
            select.add(new LatLng(vertices[0][LATITUDE], vertices[0][LONGITUDE]));
        }

        return new PolylineOptions[]{base, line, select};
    }

    /**
     * Drawn polylines of one site, grouped by layer to match the base, site, select order of the
     * options.
     */
    static class PolylineData {
        public List<Polyline> base;
        public List<Polyline> site;
        public List<Polyline> selected;

        public PolylineData(List<Polyline> base, List<Polyline> site, List<Polyline> selected) {
            this.base = base;
            this.site = site;
            this.selected = selected;
        }

        /**
         * Only the base list is checked, so an empty or null base counts as empty whatever the
         * other lists hold.
         */
        public boolean isEmpty() {
            return (base == null || base.isEmpty());
        }

        /**
         * setVisibility and remove need all three lists to be non-null.
         */
        public void setVisibility(boolean b) {
            for (Polyline polyline : base) { polyline.setVisible(b); }
            for (Polyline polyline : site) { polyline.setVisible(b); }
            for (Polyline polyline : selected) { polyline.setVisible(b); }
        }

        public void remove() {
            for (Polyline polyline : base) {
                polyline.remove();
            }

            for (Polyline polyline : site) {
                polyline.remove();
            }

            for (Polyline polyline : selected) {
                polyline.remove();
            }
        }


    }

}
