/*
 * Action bar variant that inflates action_bar_user_info into itself and keeps its date and
 * temperature TextViews, exposing only the temperature view through a getter and setter.
 */
package com.vellelin.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelin.R;

public class ActionBarUserInfo extends RelativeLayout{
	
	
	private TextView dateicon, temperatureicon;
	public ActionBarUserInfo(Context context, AttributeSet attrs ){
		
		super(context, attrs);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unlike ActionBarRun, the inflater is not null-checked here.
		RelativeLayout mLayout = (RelativeLayout) factory.inflate(
				R.layout.action_bar_user_info, null);
		dateicon = (TextView)mLayout.findViewById(R.id.date_icon);
		temperatureicon = (TextView)mLayout.findViewById(R.id.temp_icon);
		addView(mLayout);
		
		
		
	}

	public TextView getTemperatureicon() {
		return temperatureicon;
	}

	/**
	 * Replacing the reference does not change the view hierarchy; the inflated TextView stays on
	 * screen.
	 */
	public void setTemperatureicon(TextView temperatureicon) {
		this.temperatureicon = temperatureicon;
	}

}
