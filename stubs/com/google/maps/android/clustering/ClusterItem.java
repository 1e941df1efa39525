// Stand-in for android-maps-utils' ClusterItem (the app uses a patched fork of that library): an item to cluster.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
