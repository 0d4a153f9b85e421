// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(c -> new CameraPosition(target, c.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(c -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(c -> new CameraPosition(c.target, c.zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(c -> new CameraPosition(c.target, c.zoom - 1));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(c -> new CameraPosition(c.target, zoom));
    }

    /** Centres the box; the zoom fits its larger span into a world 360 degrees wide (padding ignored). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double lng = bounds.northeast.longitude - bounds.southwest.longitude;
        double span = Math.max(lng < 0 ? lng + 360 : lng, bounds.northeast.latitude - bounds.southwest.latitude);
        // This zoom ignores the map view's size in pixels, which the library uses to fit the box;
        // a 90-degree span gives zoom 2 here.
        float zoom = span <= 0 ? Float.MAX_VALUE : (float) (Math.log(360 / span) / Math.log(2));
        return new CameraUpdate(c -> new CameraPosition(bounds.getCenter(), zoom));
    }
}
