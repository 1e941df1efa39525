// Stand-in for play-services-maps' Gap: a polyline pattern item of the given length.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    /**
     * Negative lengths are kept here; the real Gap clamps them to zero.
     */
    public Gap(float length) {
        super(length);
    }
}
