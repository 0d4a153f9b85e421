/*
 * Shows a titleless dialog from the date_picker layout and exposes its done button for the caller
 * to wire up. The static setDate passes a chosen Calendar on to RunUsaChallengeActivity.setDate,
 * using the context saved by the most recently constructed dialog.
 */
package com.vellelin.calendar;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import com.vellelin.R;
import com.vellelin.fragmentactivities.RunUsaChallengeActivity;

import java.util.Calendar;

public class CustomCalendarDialog extends Dialog{
    private Button startCalendarOkbutton;
    private static String val;
    /**
     * This field is static, so every instance overwrites it, and setDate uses whichever context
     * was stored last.
     */
    private static Context context;
    public CustomCalendarDialog(Context context,String val) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker);
        CustomCalendarDialog.context=context;
        CustomCalendarDialog.val=val;
        startCalendarOkbutton=(Button) this.findViewById(R.id.startdonebutton);
    }
    public  Button getStartCalendarOkbutton(){
        return startCalendarOkbutton;
    }

    public  static void setDate(Calendar mDateSelected) {
        // Calendar.MONTH is zero-based, and the three values are joined with no separators.
        Log.e("mDateSelected in dialog",""+mDateSelected.get(Calendar.MONTH)
                +mDateSelected.get(Calendar.DATE)
                +mDateSelected.get(Calendar.YEAR));
        RunUsaChallengeActivity.setDate(mDateSelected, context);
    }
}
