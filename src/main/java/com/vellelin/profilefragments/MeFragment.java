/*
 * A fragment that only inflates profile_me_lay and keeps the application object, cast to Globals,
 * in global. The button, container and layout-list fields are not set in onCreateView.
 */
package com.vellelin.profilefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelin.R;
import com.vellelin.application.Globals;

import java.util.ArrayList;

public class MeFragment extends Fragment {
	Globals global;
	LayoutInflater inflater;

	ImageView gridBtn, listBtn;
    LinearLayout achievementContainer;
    ArrayList<RelativeLayout> achievementLayouts;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent and not attached, so the returned LinearLayout is the view the
		// fragment hands back for its container.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.profile_me_lay, null, false);
        global=(Globals)getActivity().getApplicationContext();

		return view;
	}
	
	
}
