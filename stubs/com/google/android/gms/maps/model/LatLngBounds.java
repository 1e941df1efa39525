// Stand-in for play-services-maps' LatLngBounds: a plain value (southwest/northeast corners) with its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LatLng getCenter() {
        double east = northeast.longitude < southwest.longitude ? northeast.longitude + 360 : northeast.longitude;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + east) / 2);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            // Longitude is a plain min and max here, unlike the library's builder, which widens
            // toward the nearer side across the 180th meridian, so 179 and -179 give -179..179
            // here.
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (Double.isInfinite(south)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
