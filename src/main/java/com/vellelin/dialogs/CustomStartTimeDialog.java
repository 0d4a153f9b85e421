/*
 * Shows a start-time picker: a dialog with no title bar whose wheel lists hourly labels, keeping
 * the chosen label as the Done button's tag. The constructor sets the tag from the wheel's
 * starting item. It then registers change, click and scroll listeners, and the scroll-finished
 * handler refreshes the tag. timeScrolled is shared between the scroll and change listeners to
 * mark an ongoing user scroll. Callers reach the buttons through the getters.
 */
package com.vellelin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import com.vellelin.R;
import com.wheel.ArrayWheelAdapter;
import com.wheel.OnWheelChangedListener;
import com.wheel.OnWheelClickedListener;
import com.wheel.OnWheelScrollListener;
import com.wheel.WheelView;

public class CustomStartTimeDialog extends Dialog {

    private WheelView ampm;
    private Button donebutton;
    private Button cancelbutton;

    /**
     * There are 23 labels, eleven AM, then 12NOON, then eleven PM, with no midnight entry. Index i
     * is hour i+1 on a 24-hour clock: index 11 is 12NOON and index 12 is 1PM (hour 13).
     */
    String[] items = {"1AM", "2AM", "3AM", "4AM", "5AM", "6AM", "7AM", "8AM", "9AM", "10AM", "11AM",
            "12NOON", "1PM", "2PM", "3PM", "4PM", "5PM", "6PM", "7PM", "8PM", "9PM", "10PM", "11PM"};
    private boolean timeChanged = false;
    /**
     * True only between onScrollingStarted and onScrollingFinished.
     */
    private boolean timeScrolled = false;

    public CustomStartTimeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This uses the start-time layout, so the button ids below differ from those in the other
        // wheel dialogs.
        setContentView(R.layout.starttimedialog);
        ampm = (WheelView) findViewById(R.id.wheel_one);
        donebutton = (Button) findViewById(R.id.customstarttimedonebutton);
        cancelbutton = (Button) findViewById(R.id.customstarttimecancelbutton);
        ArrayWheelAdapter<String> timeadapter = new ArrayWheelAdapter<String>(
                context, items);
        timeadapter.setItemResource(R.layout.wheel_text_item);
        timeadapter.setItemTextResource(R.id.text);
        ampm.setViewAdapter(timeadapter);
        // Adds an empty change listener before the constructor's own listeners are registered.
        addChangingListener(ampm, "Time");
        // The initial tag comes from the wheel's starting index, e.g. index 0 gives "1AM", so Done
        // has a value before any scroll.
        donebutton.setTag(items[ampm.getCurrentItem()]);
        // changing listener
        ampm.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Only reached for changes outside a user scroll.
                if (!timeScrolled) {
                    timeChanged = true;
                    timeChanged = false;
                }
            }
        });

        // clicking listener
        ampm.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wv, int itemIndex) {
                // Animates the wheel to the tapped label; the tag changes only when scrolling
                // finishes.
                wv.setCurrentItem(itemIndex, true);
            }
        });

        // scroll listener
        ampm.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView view) {
                timeScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The flag is cleared first, so changes after this point are no longer treated as
                // scroll-driven.
                timeScrolled = false;
                timeChanged = true;
                Log.e("mins scrolling/fi", ampm.getCurrentItem() + "");
                Log.e("mins scrolling/fi", items[ampm.getCurrentItem()] + "");
                // The current index reads straight into items; with index 12 the tag becomes
                // "1PM".
                donebutton.setTag(items[ampm.getCurrentItem()]);
                timeChanged = false;
            }
        });

    }

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    }

    public Button getDonebutton() {
        return donebutton;
    }


    public Button getCancelbutton() {
        return cancelbutton;
    }

}
