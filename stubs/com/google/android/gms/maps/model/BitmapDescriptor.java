// Stand-in for Google Maps' BitmapDescriptor (play-services-maps is left out of the build): a marker's image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }

    /** For runs: the image the marker shows. */
    public Bitmap getBitmap() { return bitmap; }
}
