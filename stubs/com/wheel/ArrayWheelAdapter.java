// Replacement for android-wheel's ArrayWheelAdapter: makes one view per array item, from an item
// layout and the id of its text view when they are set, else a plain TextView.
package com.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int itemResource, itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    public View getItem(int index, ViewGroup parent) {
        View view;
        TextView text;
        if (itemResource != 0) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        } else {
            view = text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 12, 0, 12);
        }
        // A bad index throws here, unlike android-wheel, whose adapter returns null for it.
        text.setText(String.valueOf(items[index]));
        return view;
    }
}
