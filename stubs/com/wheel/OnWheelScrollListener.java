// Replacement for android-wheel's OnWheelScrollListener: told when a scroll starts and ends.
package com.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
