/*
 * Entry activity that starts SplashScreen when Globals.baseActivity is null; otherwise it only
 * logs that activity's class name. It finishes itself in both cases, so it never stays on screen.
 */
package com.vellelin.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellelin.application.Globals;

public class TempActivity extends Activity {
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Globals.baseActivity == null) {
            Log.e("CLASS ToGO", "--- NEW START UP ---");
            startActivity(new Intent(context, SplashScreen.class));
            finish();
        } else {
            Log.e("CLASS ToGO", "" + Globals.baseActivity.getClass().getSimpleName());
            finish();
        }
    }
}
