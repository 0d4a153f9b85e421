package com.vellelin.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A header laid over the top of a RecyclerView (same parent, same top). Once attached, the list
 * leaves room for it above its first row, the header scrolls with that row, and drags that start
 * on it scroll the list.
 */
public class RecyclerViewHeader extends RelativeLayout {
	private RecyclerView list;
	private final RecyclerView.ItemDecoration room = new RecyclerView.ItemDecoration() {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only adapter position 0 is pushed down, by the header's height, to make room for it.
			if (parent.getChildAdapterPosition(view) == 0) outRect.top = getHeight();
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			View first = parent.getChildAt(0);
			// With the first row visible, the header sits right above it. For example, top 120,
			// height 100 and padding 20 give 0; scrolled 50 px, top 70 gives -50. Otherwise it is
			// moved fully out of view.
			if (first == null) setTranslationY(0);
			else if (parent.getChildAdapterPosition(first) == 0) setTranslationY(first.getTop() - getHeight() - parent.getPaddingTop());
			else setTranslationY(-getHeight());
		}
	};

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachTo(RecyclerView recyclerView) {
		// Attaching twice would add the decoration twice and double the space.
		if (list == recyclerView) return;
		list = recyclerView;
		list.addItemDecoration(room);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The offset reads getHeight(), so a new size needs new offsets.
		if (list != null) list.invalidateItemDecorations();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (list == null) return super.onTouchEvent(event);
		MotionEvent moved = MotionEvent.obtain(event);
		// Header and list share a top, so adding the translation turns header coordinates into
		// list coordinates.
		moved.offsetLocation(0, getTranslationY());
		boolean handled = list.onTouchEvent(moved);
		moved.recycle();
		return handled;
	}
}
