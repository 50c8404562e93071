/*
 * Submits a reply to a message for the stored user while a loading dialog is shown, then reports
 * success to finish. onPreExecute shows the dialog. doInBackground posts the user id, cookie,
 * message id and reply text through the SMS DAO's addCommet. onPostExecute hides the dialog and
 * calls finish unless the task was cancelled, and cancelling the dialog cancels the task, which
 * clears the running flag.
 */
package com.ralvivio.net.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralvivio.dialog.DialogFactory;
import com.ralvivio.net.dao.WebSMSNetDao;
import com.ralvivio.net.dao.imp.WebSMSNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebSmsReplyAsyncTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Cleared by onCancelled; onPostExecute calls finish only while this is still true.
	 */
	private volatile boolean running = true;
	private List<NameValuePair> nameValuePairs = null;
	private WebSMSNetDao webSMSNetDao = null;
	private UserInfoSP userInfoSP = null;
	private String messageId = "";
	private String replyContent = "";
	private Dialog loadingDialog = null;

	private Context context;

	public WebSmsReplyAsyncTask(Context context, String messageId,
			String replyContent) {
		super();
		this.context = context;
		this.messageId = messageId;
		this.replyContent = replyContent;

		nameValuePairs = new ArrayList<NameValuePair>();
		webSMSNetDao = new WebSMSNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
		// The dialog is built once in the constructor, and dialogShow attaches the cancel listener
		// to it just before showing it.
		loadingDialog = DialogFactory.creatRequestDialog(context, "正在提交回复....");

	}

	// 显示等待框
	protected void dialogShow() {
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancels with interruption, so a blocked network call in doInBackground may be
				// interrupted, and AsyncTask then runs onCancelled instead of onPostExecute.
				WebSmsReplyAsyncTask.this.cancel(true);
			}
		});
		loadingDialog.show();
	}

	// 隐藏等待框
	protected void dialogDismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 加载成功回调方法(子类实现)
	protected void finish(boolean isSendSuccess) {

	}

	@Override
	protected void onPreExecute() {
		dialogShow();
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));

		nameValuePairs.add(new BasicNameValuePair("messageId", messageId));

		nameValuePairs.add(new BasicNameValuePair("replyContent", replyContent));

		// Starts as false, so an exception from addCommet reports a failed send rather than a null
		// result.
		boolean isSendSuccess = false;

		if (nameValuePairs != null) {
			try {
				isSendSuccess = webSMSNetDao.addCommet(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSendSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dialogDismiss();
		if (running) {
			finish(result);
		}
	}

	@Override
	protected void onCancelled() {
		running = false;
		super.onCancelled();
	}

}
