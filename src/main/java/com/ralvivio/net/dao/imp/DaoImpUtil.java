/*
 * Shows the outcome of network calls to the user. Each dialog or toast is posted through
 * runOnUiThread, so DAO methods can call these from a worker thread; the context must be an
 * Activity for the cast to work.
 */
package com.ralvivio.net.dao.imp;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralvivio.dialog.ReLoginDialog;
import com.ralvivio.dialog.ToastDialog;

public class DaoImpUtil {
	
	/**
	 * The fixed login-failure text opens ReLoginDialog; any other description is shown in a
	 * ToastDialog with a system-error prefix.
	 */
	public static void checkErrDescribe(final Context context,final String ErrDescribe){
		if (ErrDescribe.equalsIgnoreCase("登录验证失败")) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ReLoginDialog.show(context);
				}
			});
		}else {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastDialog.show(context, "温馨提示", "系统出错:"+ErrDescribe);
				}
			});
		}
	}
	
	public static void toastMsg(final Context context,final String msg){
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
