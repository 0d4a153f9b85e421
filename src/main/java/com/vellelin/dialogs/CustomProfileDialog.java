/*
 * Shows a dialog with no title bar that reports how complete the user's profile is. It exposes the
 * OK button and the profilecomplete text view so the caller can attach actions and text.
 */
package com.vellelin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vellelin.R;

public class CustomProfileDialog extends Dialog {


    private TextView profileText;
    private TextView profilecomplete;
    private Button okbutton;
    private Button cancelbutton;

    public CustomProfileDialog(Context context, String percentage) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customprofiledialog);
        profilecomplete = (TextView) findViewById(R.id.profilecomplete);
        profileText = (TextView) findViewById(R.id.profiletext);

        // percentage is inserted as given between fixed words, e.g. "80" gives "Your Profile is 80
        // % complete"; null would appear as "null".
        profileText.setText("Your Profile is " + percentage + " % complete");

        okbutton = (Button) findViewById(R.id.okbutton);
        cancelbutton = (Button) findViewById(R.id.cancelbutton);
    }


    public Button getOkbutton() {
        return okbutton;
    }


    /**
     * Returned so the caller can fill or wire it; this class never sets its content.
     */
    public TextView getProfilecomplete() {
        return profilecomplete;
    }
}
