// Replacement for android-wheel's OnWheelClickedListener: told when an item is tapped.
package com.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
