/*
 * Custom action bar view whose constructor inflates the action_bar_run layout, stores its run
 * text, menu icon, back bar, search and new-post icons in public fields, and adds the inflated
 * tree to itself. Screens reach those fields directly to hide views or attach listeners.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelin.R;

public class ActionBarRun extends RelativeLayout {
	@Nullable
	public TextView runBtn;
	@Nullable
	public ImageView menuBtn;
	@Nullable
	public LinearLayout backbar;
	@Nullable
	public ImageView searchbtn, newpostbtn;

	@SuppressLint("InflateParams")
	public ActionBarRun(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		LayoutInflater factory = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// If the inflater service is unavailable, nothing is inflated and every public view
			// field stays null, which is why the fields are @Nullable and callers check them.
			if (factory != null) {
				// Inflated with no parent, then attached below through addView.
				RelativeLayout mLayout = (RelativeLayout) factory.inflate(
						R.layout.action_bar_run, null);

				runBtn = (TextView) mLayout.findViewById(R.id.run_txt);
				menuBtn = (ImageView) mLayout.findViewById(R.id.menu_icon);
				backbar = (LinearLayout) mLayout.findViewById(R.id.backbar);
				searchbtn = (ImageView) mLayout.findViewById(R.id.searchp);
				newpostbtn = (ImageView) mLayout.findViewById(R.id.new_post);

				addView(mLayout);
			}
		}

	}
