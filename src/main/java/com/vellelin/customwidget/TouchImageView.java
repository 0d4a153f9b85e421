/*
 * Zooms the drawn image between 1x and 4x around the pinch focus and pans it with one-finger
 * drags, by translating and then scaling the canvas in onDraw. Every touch goes to both gesture
 * detectors. Drags are ignored while a pinch is in progress, and panBy keeps the scaled image
 * covering the whole view.
 */
package com.vellelin.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms with two fingers (1x to 4x) and pans with one while zoomed. */
public class TouchImageView extends ImageView {
	private float zoom = 1f, panX, panY;
	private final ScaleGestureDetector scaler;
	private final GestureDetector panner;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The factor f rescales the offset so the point under the fingers stays put. For
				// example, at zoom 1, pan 0 and focus x 100, zooming to 2 gives panX = 100 - 100*2
				// = -100.
				float z = Math.max(1f, Math.min(4f, zoom * d.getScaleFactor())), f = z / zoom;
				panX = d.getFocusX() - (d.getFocusX() - panX) * f;
				panY = d.getFocusY() - (d.getFocusY() - panY) * f;
				zoom = z;
				panBy(0, 0);
				return true;
			}
		});
		panner = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!scaler.isInProgress()) panBy(-dx, -dy);
				return true;
			}
		});
	}

	private void panBy(float dx, float dy) {
		// Pan is clamped to the range from size*(1-zoom) up to 0. For example, a view 400 wide at
		// 2x may pan from -400 to 0, and at 1x pan is forced to 0.
		panX = Math.max(getWidth() * (1 - zoom), Math.min(0, panX + dx));
		panY = Math.max(getHeight() * (1 - zoom), Math.min(0, panY + dy));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		panner.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(panX, panY);
		canvas.scale(zoom, zoom);
		super.onDraw(canvas);
		canvas.restore();
	}
}
