// Stand-in for play-services-maps' Polygon: an area kept in the stand-in GoogleMap's list, with its style.
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.List;

public final class Polygon {

    private final PolygonOptions options;
    private final Collection<Polygon> owner;
    private Object tag;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.options = options;
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public boolean isClickable() {
        return options.isClickable();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void remove() {
        owner.remove(this);
    }
}
