/*
 * Callback contract for reports that a scrolled view reached its first item, its last item or a
 * given position.
 */
package com.vellelin.callback;

import android.view.View;

public interface RecyclerScrolledListener {
    void isScrolledToFirst(View mRecyclerView);
    void isScrolledToLast(View mRecyclerView);
    void isScrolledTo(View mRecyclerView, int position);
}
