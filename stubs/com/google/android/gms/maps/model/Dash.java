// Stand-in for play-services-maps' Dash: a polyline pattern item of the given length.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    /**
     * Negative lengths are kept here; the real Dash clamps them to zero.
     */
    public Dash(float length) {
        super(length);
    }
}
