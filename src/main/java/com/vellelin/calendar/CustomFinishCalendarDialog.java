/*
 * Mirrors the start-date dialog for the finish date: it inflates the same date_picker layout and
 * returns the same startdonebutton view under the name endCalendarOkbutton. Its static setDate
 * passes the chosen Calendar to RunUsaChallengeActivity.setFinishDate, using the context saved by
 * the latest constructor call.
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

/**
 * Context and val are static and shared by all instances.
 */
public class CustomFinishCalendarDialog extends Dialog{
    private Button endCalendarOkbutton;
    private static String val;
    private static Context context;
    public CustomFinishCalendarDialog(Context context,String val) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker);

        // Because context is static, constructing another finish dialog changes the context that
        // every later setDate call uses.
        CustomFinishCalendarDialog.context=context;
        CustomFinishCalendarDialog.val=val;
        endCalendarOkbutton=(Button) this.findViewById(R.id.startdonebutton);
    }
    public  Button getEndCalendarOkbutton(){
        return endCalendarOkbutton;
    }

    public  static void setDate(Calendar mDateSelected) {
        // The month logged is zero-based, and the three numbers run together without separators.
        Log.e("mDateSelected in dialog in finish",""+mDateSelected.get(Calendar.MONTH)
                +mDateSelected.get(Calendar.DATE)
                +mDateSelected.get(Calendar.YEAR));
        RunUsaChallengeActivity.setFinishDate(mDateSelected, context);
    }
}
