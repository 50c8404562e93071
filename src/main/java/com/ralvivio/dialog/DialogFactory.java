package com.ralvivio.dialog;

import android.app.Dialog;
import android.content.Context;

public class DialogFactory {

    /**
     * Returns an unshown, cancelable progress dialog that shows tip.
     */
    public static Dialog creatRequestDialog(Context context, String tip) {
        return new LoadingDialog(context, tip);
    }
}
