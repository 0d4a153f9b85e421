/*
 * Callback contract that receives a clicked view and its position in a list.
 */
package com.vellelin.callback;

import android.view.View;

public interface ItemClickListener {
	public void OnItemClick(View v, int position);
}
