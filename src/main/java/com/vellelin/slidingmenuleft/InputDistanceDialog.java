/*
 * Builds a title-less dialog with a whole-number picker up to 999 and a hundredths picker up to
 * 99. Both share one listener that rewrites the Done button's tag after each change, and callers
 * read the tag from the button they get back.
 */
package com.vellelin.slidingmenuleft;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.vellelin.R;

import java.util.Locale;

/**
 * Picks a distance with two decimals; the Done button's tag holds it as text such as "3.10".
 */
public class InputDistanceDialog extends Dialog {
    private final Button donebutton;
    private final Button cancelbutton;

    public InputDistanceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inputdistancedialog);
        donebutton = (Button) findViewById(R.id.inputdistancedonebutton);
        cancelbutton = (Button) findViewById(R.id.inputdistancecancelbutton);
        final NumberPicker whole = (NumberPicker) findViewById(R.id.pickerWhole);
        final NumberPicker decimal = (NumberPicker) findViewById(R.id.pickerDecimal);
        // The decimal part is padded to two digits, so 3 and 5 give "3.05", not "3.5"; the largest
        // value is "999.99".
        NumberPicker.OnValueChangeListener tag = (v, o, n) -> donebutton.setTag(String.format(Locale.US,
                "%d.%02d", whole.getValue(), decimal.getValue()));
        whole.setMaxValue(999);
        decimal.setMaxValue(99);
        whole.setOnValueChangedListener(tag);
        decimal.setOnValueChangedListener(tag);
        // Sets the tag to "0.00" so Done has a value before any change.
        tag.onValueChange(null, 0, 0);
    }

    public Button getDonebutton() {
        return donebutton;
    }

    public Button getCancelbutton() {
        return cancelbutton;
    }
}
