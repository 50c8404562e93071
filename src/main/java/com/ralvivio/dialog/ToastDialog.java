package com.ralvivio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short titled message. It may be called from any thread and with any context: a live
 * Activity gets a dialog, any other context (Service, application, finishing Activity) a Toast.
 */
public class ToastDialog {

    public static void show(final Context context, final String title, final String message) {
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton("确定", null)
                            .show();
                } else {
                    Toast.makeText(context.getApplicationContext(), title + ": " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showRunnable);
        }
    }
}
