/*
 * Wraps an AllUserMilesBean so map clustering can place it, building a new LatLng from the bean's
 * stored location each time a position is asked for.
 */
package com.vellelin.clustering;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.vellelin.utils.AllUserMilesBean;

public class AppClusterItem implements ClusterItem {
    private final AllUserMilesBean bean;

    public AppClusterItem(AllUserMilesBean array) {
        this.bean = array;
    }

    public AllUserMilesBean getBean() {
        return bean;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(bean.getLocation().latitude, bean.getLocation().longitude);
    }
}
