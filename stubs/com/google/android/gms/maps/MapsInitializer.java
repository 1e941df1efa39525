// Stand-in for play-services-maps' MapsInitializer: the stand-in map needs no setup, so it reports success (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
