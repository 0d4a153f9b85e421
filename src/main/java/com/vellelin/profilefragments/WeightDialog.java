/*
 * Presents a single wheel of body weights from 80 to 330 lb, each labelled with its kilogram
 * equivalent. The label of the selected row is stored as the done button's tag, set at
 * construction and refreshed whenever scrolling stops. Whoever opens the dialog gets both buttons
 * through the getters to attach its own click handling and read that tag.
 */
package com.vellelin.profilefragments;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import com.vellelin.R;
import com.vellelin.utils.Utils;
import com.wheel.ArrayWheelAdapter;
import com.wheel.OnWheelChangedListener;
import com.wheel.OnWheelClickedListener;
import com.wheel.OnWheelScrollListener;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WeightDialog extends Dialog {
	private WheelView oneWheel;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	ArrayWheelAdapter<String> oneAdapter;
	private Button donebutton, cancelbutton;
	/**
	 * Replaced by setDataList before the adapter is built; the adapter must receive the filled
	 * array, since the wheel index is used to look up this same array.
	 */
	String[] one = new String[1];

	public WeightDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weightdialog);
		oneWheel = (WheelView) findViewById(R.id.onewheel);
		donebutton = (Button) findViewById(R.id.weightdonebutton);
		cancelbutton = (Button) findViewById(R.id.weightcancelbutton);
		setDataList();
		oneAdapter = new ArrayWheelAdapter<String>(context, one);
		oneAdapter.setItemResource(R.layout.wheel_text_item);
		oneAdapter.setItemTextResource(R.id.text);
		oneWheel.setViewAdapter(oneAdapter);
		
		addChangingListener(oneWheel, "Time");
		// The done button carries the selected weight text as its tag
		donebutton.setTag(one[oneWheel.getCurrentItem()]);
		
		oneWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;

				}
			}
		});

		oneWheel.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});

		oneWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;

			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				Log.e("scrolling finish", "" + oneWheel.getCurrentItem());
				// Wheel index i maps to 80 + i lb, so index 0 gives the 80 lb label and index 250
				// gives 330 lb.
				donebutton.setTag(one[oneWheel.getCurrentItem()]);
				timeChanged = false;
			}
		});
	}

	private void setDataList() {
		List<String> list = new ArrayList<String>();
		// The inclusive range yields 251 entries, one per whole pound.
		for (int i = 80; i <= 330; i++) {
			list.add(getLbsText(i));
		}
		one = new String[list.size()];
		one = list.toArray(one);

	}

	public String getLbsText(int pos) {
		return pos + " lb" +" - "+getKg(pos)+" Kg";
	}

	private String getKg(int pos) {
		// Converts pounds to kilograms by dividing by 2.2046; for 80 lb that is about 36.288
		// before Utils.round is applied with 2.
		return "" + Utils.round(pos / 2.2046f, 2);
	}

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});
	}

	/**
	 * Lets the owner handle the done click and read the selected label from the button's tag.
	 */
	public Button getDonebutton() {
		return donebutton;
	}

	public Button getCancelbutton() {
		return cancelbutton;
	}

}
