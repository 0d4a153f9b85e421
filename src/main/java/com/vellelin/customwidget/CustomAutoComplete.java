package com.vellelin.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Search box whose suggestions come from a server search: the adapter's own filter is not run, and
 * the list shows whenever the adapter reports new data.
 */
public class CustomAutoComplete extends AutoCompleteTextView {
	public CustomAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Left empty, so typing never runs the adapter's filter. That filter could hide rows the
	 * server returned.
	 */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
	}
}
