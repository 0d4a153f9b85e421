/*
 * Shows a dialog with no title bar whose wheel offers two choices, and keeps the selected text as
 * the Done button's tag. The constructor inflates the layout, attaches the adapter and sets the
 * initial tag. It then registers change, click and scroll listeners on the same wheel.
 * timeScrolled is raised when a scroll starts and lowered when it finishes, and the
 * scroll-finished handler refreshes the tag from the current item. Callers use the two getters to
 * attach their own button handlers.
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

public class CustomDialog extends Dialog {

    private WheelView ampm;
    private Button donebutton;
    private Button cancelbutton;

    /**
     * The wheel's indexes map straight into this array, so each tag is items[currentItem].
     */
    String[] items = {"Fun Run", "Race"};
    private boolean timeChanged = false;
    /**
     * Set true by onScrollingStarted and false by onScrollingFinished; the change listener reads
     * it to tell scroll-driven changes from other changes.
     */
    private boolean timeScrolled = false;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialog);
        ampm = (WheelView) findViewById(R.id.wheel_one);
        donebutton = (Button) findViewById(R.id.customdonebutton);
        cancelbutton = (Button) findViewById(R.id.customcancelbutton);
        ArrayWheelAdapter<String> timeadapter = new ArrayWheelAdapter<String>(
                context, items);
        timeadapter.setItemResource(R.layout.wheel_text_item);
        timeadapter.setItemTextResource(R.id.text);
        ampm.setViewAdapter(timeadapter);

		addChangingListener(ampm, "Time");

        // setting tag to Done button initially
        donebutton.setTag(items[ampm.getCurrentItem()]);
        // changing listener
        ampm.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Runs only for changes made outside a user scroll, because timeScrolled stays
                // true from scroll start to scroll finish.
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
                // A tapped item is made current with animation. The tag is refreshed only in
                // onScrollingFinished below.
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
                // Lowering the flag first means later change events count as non-scroll changes
                // again.
                timeScrolled = false;
                timeChanged = true;
                Log.e("mins in scroll", ampm.getCurrentItem() + "");
                Log.e("mins in scroll", items[ampm.getCurrentItem()] + "");
                // The current index reads straight into items, so index 1 stores "Race" as the
                // tag.
                donebutton.setTag(items[ampm.getCurrentItem()]);
                timeChanged = false;
            }
        });

    }

    /**
     * Registers an OnWheelChangedListener whose onChanged does nothing. The constructor calls this
     * once, before adding its own change listener.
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
