/*
 * Builds a title-less dialog of three number pickers for hours, minutes and seconds, and keeps the
 * Done button's tag in step with them through one shared change listener. Callers get the two
 * buttons from the getters, attach their own click handlers, and read the tag when Done is
 * pressed.
 */
package com.vellelin.main;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.vellelin.R;

import java.util.Locale;

/**
 * Picks a workout duration; the Done button's tag holds it as "HH:MM:SS".
 */
public class TimeStampDialog extends Dialog {
    private final Button donebutton;
    private final Button cancelbutton;

    public TimeStampDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timestampdialog);
        donebutton = (Button) findViewById(R.id.customtimedonebutton);
        cancelbutton = (Button) findViewById(R.id.customtimecancelbutton);
        final NumberPicker[] p = {(NumberPicker) findViewById(R.id.pickerHours),
                (NumberPicker) findViewById(R.id.pickerMinutes), (NumberPicker) findViewById(R.id.pickerSeconds)};
        // Reads all three pickers, not just the one that changed, so the tag holds the full value:
        // 1 h, 5 min and 30 s give "01:05:30"; Locale.US keeps ASCII digits.
        NumberPicker.OnValueChangeListener tag = (v, o, n) -> donebutton.setTag(String.format(Locale.US,
                "%02d:%02d:%02d", p[0].getValue(), p[1].getValue(), p[2].getValue()));
        for (NumberPicker n : p) {
            n.setMaxValue(59);
            n.setOnValueChangedListener(tag);
        }
        // Every picker is first capped at 59, then hours is raised to 99, so the largest value is
        // "99:59:59".
        p[0].setMaxValue(99);
        // Sets the tag from the pickers' starting values, so Done has a value even if nothing is
        // touched.
        tag.onValueChange(null, 0, 0);
    }

    public Button getDonebutton() {
        return donebutton;
    }

    public Button getCancelbutton() {
        return cancelbutton;
    }
}
