/*
 * Shows a dialog with no title bar that has one wheel of fee labels plus Done and Cancel buttons,
 * and stores the label under the wheel as the Done button's tag. The tag is set once from the
 * wheel's starting item and again each time a scroll finishes, so whoever handles Done can read
 * the chosen label from that tag. Tapping an item animates the wheel to it. getProductIdentifier
 * turns such a label back into the identifier at the same index of itemsID.
 */
package com.vellelin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import com.vellelin.R;
import com.wheel.ArrayWheelAdapter;
import com.wheel.OnWheelClickedListener;
import com.wheel.OnWheelScrollListener;
import com.wheel.WheelView;

public class CustomChFeeDilaog extends Dialog {

    private WheelView fees;
    private Button donebutton;
    private Button cancelbutton;

    /**
     * items and itemsID are parallel arrays: entry i of one pairs with entry i of the other, so
     * both must keep the same length and order.
     */
    private String[] items = {"2.99 USD", "4.99 USD", "6.99 USD", "9.99 USD", "14.99 USD", "19.99 USD"};
    private String[] itemsID = {"com.run2.challenge0", "com.run2.challenge1", "com.run2.challenge2", "com.run2.challenge3",
            "com.run2.challenge4", "com.run2.challenge5"
    };

    public CustomChFeeDilaog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialog);
        fees = (WheelView) findViewById(R.id.wheel_one);
        donebutton = (Button) findViewById(R.id.customdonebutton);
        cancelbutton = (Button) findViewById(R.id.customcancelbutton);
        ArrayWheelAdapter<String> timeadapter = new ArrayWheelAdapter<String>(context, items);
        timeadapter.setItemResource(R.layout.wheel_text_item);
        timeadapter.setItemTextResource(R.id.text);
        fees.setViewAdapter(timeadapter);

        // setting tag to Done button initially
        donebutton.setTag(items[fees.getCurrentItem()]);

        // clicking listener
        fees.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wv, int itemIndex) {
                wv.setCurrentItem(itemIndex, true);
            }
        });

        // scroll listener
        fees.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView view) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                Log.e("Item selected", items[fees.getCurrentItem()] + "");
                // Only a finished scroll rewrites the tag; positions passed during the scroll are
                // never stored.
                donebutton.setTag(items[fees.getCurrentItem()]);
            }
        });
    }

    public Button getDonebutton() {
        return donebutton;
    }

    public Button getCancelbutton() {
        return cancelbutton;
    }

    /**
     * Linear search using equals, so the label must match exactly: "4.99 USD" matches index 1 and
     * yields itemsID[1]. An unmatched label, including null, returns an empty string.
     */
    public String getProductIdentifier(String prodId) {

        String prodIdReturn = "";
        for (int i = 0; i < items.length; i++) {

            if (items[i].equals(prodId)) {

                prodIdReturn = itemsID[i];
                // Stops at the first match.
                break;
            }
        }
        return prodIdReturn;
    }
}
