/*
 * Captures a view, or an activity's whole decor view, into a new ARGB_8888 bitmap by drawing it
 * onto a canvas of the same size.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShot {

	public static Bitmap takeScreenShot(Activity activity) {
		return takeScreenShot(activity.getWindow().getDecorView());
	}

	/**
	 * 把view画到Bitmap上，view还没有大小时返回null
	 */
	public static Bitmap takeScreenShot(View view) {
		// A view not laid out yet has zero size, which Bitmap.createBitmap rejects with an
		// exception, so null is returned instead.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
