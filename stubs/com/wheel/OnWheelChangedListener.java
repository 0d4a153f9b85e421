// Replacement for android-wheel's OnWheelChangedListener: told when the current item changes.
package com.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
