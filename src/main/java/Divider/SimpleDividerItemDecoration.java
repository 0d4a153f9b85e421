/*
 * Draws a grey bar under each visible RecyclerView row. getItemOffsets reserves the bar's height
 * below every item, and onDraw paints a rectangle into that gap across the parent's width, inside
 * its horizontal padding.
 */
package Divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A thin grey line under each row of a RecyclerView. */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint = new Paint();
	private final int height;

	public SimpleDividerItemDecoration(Context context) {
		paint.setColor(0xFFDDDDDD);
		// The bar is the screen density rounded, with a minimum of 1 px. For example, density 2.75
		// gives 3 px and density 0.75 gives 1 px.
		height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = height;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Adding translationY makes the bar follow a row while it animates, instead of staying
			// at the row's resting position.
			int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin + Math.round(child.getTranslationY());
			c.drawRect(left, top, right, top + height, paint);
		}
	}
}
