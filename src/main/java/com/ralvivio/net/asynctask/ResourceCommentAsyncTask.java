/*
 * Submits a comment on a file with the stored user id and cookie while a cancellable request
 * dialog is shown. It reports through the finish hook whether the server accepted the comment.
 * Cancelling the dialog cancels the task, and onCancelled clears running, which onPostExecute
 * checks before calling finish.
 */
package com.ralvivio.net.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralvivio.dialog.DialogFactory;
import com.ralvivio.net.dao.ResourceNetDao;
import com.ralvivio.net.dao.imp.ResourceNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交资源评论
 */
public class ResourceCommentAsyncTask extends AsyncTask<Void,Void, Boolean> {
	
	/**
	 * Cleared only by onCancelled. onPostExecute calls finish only while it is true.
	 */
	private volatile boolean running = true;
	private List<NameValuePair> nameValuePairs = null;
	private ResourceNetDao resourceNetDao = null;
	private UserInfoSP userInfoSP = null;
	private Dialog loadingDialog = null;

	private Context context;
	private String fileid;
	private String comment;

	/**
	 * Relies on the dialog built in the constructor, and onPreExecute calls it before the request
	 * starts.
	 */
	protected void dialogShow() {
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancels with interruption, so a request in progress may be interrupted on the
				// background thread.
				ResourceCommentAsyncTask.this.cancel(true);
			}
		});
		loadingDialog.show();
	}

	protected void dialogDismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	public ResourceCommentAsyncTask(Context mContext, String id, String comm) {
		super();
		this.context = mContext;
		this.fileid = id;
		this.comment = comm;
		nameValuePairs = new ArrayList<NameValuePair>();
		resourceNetDao = new ResourceNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
		loadingDialog = DialogFactory.creatRequestDialog(context, "正在提交评论....");
	}
	
	/**
	 * Hook for subclasses, called on the UI thread with the server's answer.
	 */
	protected void finish(boolean isSendNetSuccess) {
	};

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
		nameValuePairs.add(new BasicNameValuePair("fileid", fileid));
		nameValuePairs.add(new BasicNameValuePair("comment", comment));
		
		// Stays false when the request throws, so finish cannot tell a network exception from a
		// rejected comment.
		boolean isSendNetSuccess = false;
		
		if (nameValuePairs != null) {
			try {
				isSendNetSuccess = resourceNetDao.addCommet(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSendNetSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Dismissed before finish, so the hook runs with the dialog gone.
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
