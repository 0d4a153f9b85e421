// Replacement for android-wheel's WheelView: a vertical list of five item rows with the current
// item in the marked middle row; dragging moves it row by row, a tap on a row clicks that item.
package com.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
    /**
     * Fixed at five here; android-wheel sets the row count with setVisibleItems and can wrap
     * around with setCyclic, neither of which this stub offers.
     */
    private static final int ROWS = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint mark = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private int current;
    private float downY, lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mark.setColor(0x4000a0ff);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        current = 0;
        fill();
    }

    public int getCurrentItem() {
        return current;
    }

    /** Animated, the move counts as a scroll: the scroll listeners hear it start and finish. */
    public void setCurrentItem(int index, boolean animated) {
        // The move here is instant even when animated is true, whereas android-wheel scrolls
        // smoothly to the item.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == current) return;
        if (animated) for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
        change(index);
        if (animated) for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void change(int index) {
        int old = current;
        current = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (current == old) return;
        fill();
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, current);
    }

    private void fill() {
        removeAllViews();
        if (adapter == null || adapter.getItemsCount() == 0) return;
        for (int i = current - ROWS / 2; i <= current + ROWS / 2; i++) {
            boolean valid = i >= 0 && i < adapter.getItemsCount();
            View row = adapter.getItem(valid ? i : current, this);
            row.setVisibility(valid ? VISIBLE : INVISIBLE);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View middle = getChildAt(ROWS / 2);
        if (middle != null) canvas.drawRect(0, middle.getTop(), getWidth(), middle.getBottom(), mark);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || getChildCount() == 0) return false;
        float rowHeight = Math.max(1, getHeight() / (float) ROWS);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
                }
                int rows = (int) ((lastY - event.getY()) / rowHeight);
                if (scrolling && rows != 0) {
                    lastY -= rows * rowHeight;
                    change(current + rows);
                }
                break;
            // No fling follows the release here, unlike android-wheel, which keeps scrolling at
            // the finger's speed and then settles on an item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int index = current + (int) (event.getY() / rowHeight) - ROWS / 2;
                    if (index >= 0 && index < adapter.getItemsCount())
                        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) l.onItemClicked(this, index);
                }
                break;
        }
        return true;
    }
}
