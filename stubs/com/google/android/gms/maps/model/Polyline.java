// Stand-in for Google Maps' Polyline (play-services-maps is left out of the build): a line kept on the stand-in
// GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() { return options.getPoints(); }

    public int getColor() { return options.getColor(); }

    public void remove() { map.remove(this); }
}
