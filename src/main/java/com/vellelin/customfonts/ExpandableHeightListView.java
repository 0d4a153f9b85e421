package com.vellelin.customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that, once expanded, measures to the full height of all its rows (for use inside a ScrollView). */
public class ExpandableHeightListView extends ListView {
	private boolean expanded;

	public ExpandableHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the list measure all its rows. The size is shifted
		// because the top two bits of a MeasureSpec hold its mode.
		super.onMeasure(widthMeasureSpec, expanded ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
