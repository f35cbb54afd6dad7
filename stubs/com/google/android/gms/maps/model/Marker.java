// Stand-in for Google Maps' Marker (play-services-maps is left out of the build): a marker kept on the stand-in
// GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() { return options.getPosition(); }

    public BitmapDescriptor getIcon() { return options.getIcon(); }

    public void remove() { map.remove(this); }
}
