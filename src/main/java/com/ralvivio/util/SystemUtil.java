/*
 * Static helper that closes the soft keyboard through the window token of the activity's focused
 * view.
 */
package com.ralvivio.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil {

    /**
     * Hides the soft keyboard of the focused view, if there is one.
     */
    public static void hideSoftInput(Activity activity) {
        // Without an activity or a focused view there is no window token to pass, so the call does
        // nothing.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
