// Stand-in for android-maps-utils' ClusterManager: keeps the items and, on each camera change,
// groups those at the same position and hands the groups to its renderer.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) {
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(new LinkedHashSet<Cluster<T>>());
        this.renderer = renderer;
        cluster();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * This runs at once on the calling thread and is private, unlike the library's cluster(),
     * which is public and works in a background task.
     */
    private void cluster() {
        Map<LatLng, List<T>> byPosition = new LinkedHashMap<>();
        for (T item : items) byPosition.computeIfAbsent(item.getPosition(), p -> new ArrayList<>()).add(item);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (Map.Entry<LatLng, List<T>> e : byPosition.entrySet()) {
            clusters.add(new Cluster<T>() {
                public LatLng getPosition() {
                    return e.getKey();
                }

                public Collection<T> getItems() {
                    return e.getValue();
                }
            });
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // This always returns false, while the library hands the click to its marker manager.
        return false;
    }
}
