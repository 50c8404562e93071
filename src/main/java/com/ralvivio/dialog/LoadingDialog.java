/*
 * Builds its whole layout in code: a padded horizontal row holding a spinner and then the message,
 * set as the content of an untitled dialog.
 */
package com.ralvivio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A cancelable dialog with a spinner and a message. A null message shows "正在加载...".
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels; at a density of 2.0 this gives 32 pixels on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        // Only the left side is padded, to keep the text apart from the spinner.
        textView.setPadding(padding, 0, 0, 0);
        textView.setText(message != null ? message : "正在加载...");
        layout.addView(textView);
        setContentView(layout);
        setCancelable(true);
    }
}
