/*
 * Shows the shop menu layout under the shared action bar, with the menu icon hidden and both the
 * back button and the back bar closing the activity.
 */
package com.vellelin.slidingmenuleft;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.vellelin.R;

public class ShopMenuClass extends FragmentActivity {

	private View actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shopmenu);
		actionBar = findViewById(R.id.action_bar);

		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		// The menu icon is hidden just above, so this listener only logs if the icon is made
		// visible again.
		actionBar.findViewById(R.id.menu_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("on Click", "onClick");
					}
				});

		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							ShopMenuClass.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		// The back bar finishes the activity the same way as the back button, giving a second tap
		// target.
		actionBar.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							ShopMenuClass.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

}
