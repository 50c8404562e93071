/*
 * Builds and shows an alert with a single button, which starts LoginActivity as the root of a
 * fresh task.
 */
package com.ralvivio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralvivio.activity.LoginActivity;

/**
 * Tells the user that the session has expired and leads to the login screen, clearing the task.
 */
public class ReLoginDialog {

    public static void show(final Context context) {
        // The dialog cannot be cancelled, so the back key does not dismiss it and the button is
        // the only way out.
        new AlertDialog.Builder(context)
                .setTitle("登录验证失败")
                .setMessage("登录已失效，请重新登录")
                .setCancelable(false)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // CLEAR_TASK takes effect only together with NEW_TASK; NEW_TASK also lets
                        // the start succeed when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
