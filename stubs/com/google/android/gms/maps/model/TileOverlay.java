// Stand-in for play-services-maps' TileOverlay: an overlay kept in the stand-in GoogleMap's list (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final TileOverlayOptions options;
    private final Collection<TileOverlay> owner;
    private boolean visible = true;

    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    public TileProvider getTileProvider() {
        return options.getTileProvider();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
