// Stand-in for play-services-maps' TileProvider: the source of a tile overlay's images.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
