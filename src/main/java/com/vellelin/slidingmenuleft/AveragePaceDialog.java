/*
 * Builds a title-less dialog of minute and second pickers, each limited to 0 to 59, and keeps the
 * Done button's tag equal to the chosen pace through one listener shared by both pickers. Callers
 * attach their handlers to the buttons they get from the getters.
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
 * Picks an average pace; the Done button's tag holds it as "m:ss".
 */
public class AveragePaceDialog extends Dialog {
    private final Button donebutton;
    private final Button cancelbutton;

    public AveragePaceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.averagepacedialog);
        donebutton = (Button) findViewById(R.id.custompaceDone);
        cancelbutton = (Button) findViewById(R.id.custompacecancel);
        final NumberPicker min = (NumberPicker) findViewById(R.id.pickerMinutes);
        final NumberPicker sec = (NumberPicker) findViewById(R.id.pickerSeconds);
        // Minutes are unpadded and seconds take two digits, so 7 min 5 s gives "7:05".
        NumberPicker.OnValueChangeListener tag = (v, o, n) -> donebutton.setTag(String.format(Locale.US,
                "%d:%02d", min.getValue(), sec.getValue()));
        min.setMaxValue(59);
        sec.setMaxValue(59);
        min.setOnValueChangedListener(tag);
        sec.setOnValueChangedListener(tag);
        // Sets the tag from the starting values, "0:00", before any change is made.
        tag.onValueChange(null, 0, 0);
    }

    public Button getDonebutton() {
        return donebutton;
    }

    public Button getCancelbutton() {
        return cancelbutton;
    }
}
