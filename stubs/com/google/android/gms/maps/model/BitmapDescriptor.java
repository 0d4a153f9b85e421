// Stand-in for Google Maps' BitmapDescriptor: holds the bitmap of a marker icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * getBitmap is not in the Maps API.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
