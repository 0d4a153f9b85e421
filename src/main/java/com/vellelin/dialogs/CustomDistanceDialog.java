/*
 * Shows a distance picker: a dialog with no title bar whose wheel lists the strings the caller
 * passes in. The selected string is kept as the Done button's tag. It uses a separate layout and
 * its own button ids. Otherwise the flow matches the other wheel dialogs: the tag is set from the
 * starting item, then refreshed whenever a scroll finishes, and timeScrolled marks the span
 * between scroll start and finish. The caller gets the buttons through the getters and reads the
 * tag from Done.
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

public class CustomDistanceDialog extends Dialog {

    private WheelView ampm;
    private Button donebutton;
    private Button cancelbutton;

    private boolean timeChanged = false;
    /**
     * Raised by onScrollingStarted and lowered by onScrollingFinished; the change listener checks
     * it.
     */
    private boolean timeScrolled = false;

    /**
     * items is final so the anonymous scroll listener can read it. It must be non-empty and cover
     * the wheel's current index, because the constructor indexes it directly to set the first tag.
     */
    public CustomDistanceDialog(Context context, final String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.distancedialog);
        ampm = (WheelView) findViewById(R.id.wheel_one);
        donebutton = (Button) findViewById(R.id.customdistancedonebutton);
        cancelbutton = (Button) findViewById(R.id.customdistancecancelbutton);
        ArrayWheelAdapter<String> timeadapter = new ArrayWheelAdapter<String>(
                context, items);
        timeadapter.setItemResource(R.layout.wheel_text_item);
        timeadapter.setItemTextResource(R.id.text);
        ampm.setViewAdapter(timeadapter);

        addChangingListener(ampm, "Time");

        // setting tag to Done button initially
        donebutton.setTag(items[ampm.getCurrentItem()]);

        ampm.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Taken only for changes that happen while no user scroll is in progress.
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
                // Tapping makes that item current with animation; the tag follows only once
                // scrolling finishes.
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
                // The flag is cleared before the tag update, so change events from now on count as
                // non-scroll changes.
                timeScrolled = false;
                timeChanged = true;
                Log.e("mins in scrolling finish", ampm.getCurrentItem() + "");
                Log.e("mins in scrolling finish", items[ampm.getCurrentItem()] + "");
                // The tag is the caller's string at the wheel's current index; with {"5K", "10K"}
                // and index 1 the tag becomes "10K".
                donebutton.setTag(items[ampm.getCurrentItem()]);
                timeChanged = false;
            }
        });

    }

    /**
     * Adds a change listener with an empty body; the constructor calls it once for the wheel
     * before registering its own change listener.
     */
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
