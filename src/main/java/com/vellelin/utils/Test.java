/*
 * Scales a bitmap down to requested bounds and can keep its aspect ratio; any failure returns
 * null.
 */
package com.vellelin.utils;

import android.graphics.Bitmap;

public class Test {

	private Bitmap downloadBitmap(Bitmap bitmap, int resizeWidth, int resizeHeight, int keepAspect) {

		try {
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();

			// A zero request keeps the source size, and larger requests are clamped, so neither
			// side grows past the original.
			if (resizeWidth == 0) {
				resizeWidth = bmpWidth;
			}

			if (resizeHeight == 0) {
				resizeHeight = bmpHeight;
			}

			if (resizeWidth > bmpWidth) {
				resizeWidth = bmpWidth;
			}

			if (resizeHeight > bmpHeight) {
				resizeHeight = bmpHeight;
			}

			// When keepAspect is 1, the longer source side keeps its requested length and the
			// other side is derived; a 400x200 source with a 100x100 request has a ratio of 2.0
			// and yields 100x50.
			if (keepAspect == 1) {
				double aspectRatio = (double) bmpWidth / (double) bmpHeight;

				if (bmpHeight != bmpWidth) {
					if (bmpWidth > bmpHeight) {
						resizeHeight = (int) ((double) resizeWidth / aspectRatio);
					} else {
						resizeWidth = (int) ((double) resizeHeight * aspectRatio);
					}
				}
			}

			return Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
