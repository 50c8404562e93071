/*
 * Reads the default display's width, height and density through the WindowManager got from the
 * given Context. Each call queries the system service again rather than caching a value.
 */
package com.ralvivio.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

	// 获取屏幕宽度
	public static int getScreenWidth(Context context) {
		WindowManager mWmManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWmManager.getDefaultDisplay();
		// Width in pixels, as reported by the Display.
		return mDisplay.getWidth();
	}

	// 获取屏幕高度
	public static int getScreenHeight(Context context) {
		WindowManager mWmManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWmManager.getDefaultDisplay();
		return mDisplay.getHeight();
	}

	// 获取屏幕密度
	public static float getScreenDensity(Context context) {
		// Returns 1.0 instead if any exception is thrown while reading the metrics.
		float density = 1.0f;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager mWmManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			mWmManager.getDefaultDisplay().getMetrics(dm);
			density = dm.density;
		} catch (Exception e) {
		}
		return density;
	}

}
