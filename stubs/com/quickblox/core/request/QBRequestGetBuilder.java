// Stand-in for the QuickBlox Android SDK 2.x list request: a page limit, and newest first on sortDesc.
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QBRequestGetBuilder {
    private int limit = 100;
    private boolean desc;

    public QBRequestGetBuilder setPagesLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The field is ignored here, unlike the SDK, which sorts by it.
     */
    public QBRequestGetBuilder sortDesc(String field) {
        desc = true;
        return this;
    }

    /** The page of a list given oldest first, as the builder (or the default when null) asks. */
    public static <T> ArrayList<T> page(QBRequestGetBuilder b, List<T> oldestFirst, boolean descByDefault) {
        ArrayList<T> l = new ArrayList<>(oldestFirst);
        if (descByDefault || b != null && b.desc) Collections.reverse(l);
        return new ArrayList<>(l.subList(0, Math.min(b == null ? 100 : b.limit, l.size())));
    }
}
