// Stand-in for the QuickBlox Android SDK 2.x paged request (page number and page size).
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.List;

public class QBPagedRequestBuilder {
    private int page = 1;
    private int perPage = 10;

    public QBPagedRequestBuilder setPage(int page) {
        this.page = page;
        return this;
    }

    public QBPagedRequestBuilder setPerPage(int perPage) {
        this.perPage = perPage;
        return this;
    }

    /**
     * Stub-only helper; in the QuickBlox SDK the builder's page and perPage go to the server
     * instead.
     */
    public static <T> ArrayList<T> page(QBPagedRequestBuilder b, List<T> all) {
        if (b == null) b = new QBPagedRequestBuilder();
        int from = Math.min(Math.max(b.page - 1, 0) * b.perPage, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + b.perPage, all.size())));
    }
}
