/*
 * Submits the user's feedback text off the UI thread while a cancellable progress dialog is shown.
 * onPreExecute shows the dialog, and doInBackground sends the user id, cookie, user name and text
 * through MoreNetDaoImp.feedBack. onPostExecute then dismisses the dialog and calls finish unless
 * the task was cancelled. Cancelling the dialog cancels the task.
 */
package com.ralvivio.net.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralvivio.dialog.DialogFactory;
import com.ralvivio.net.dao.MoreNetDao;
import com.ralvivio.net.dao.imp.MoreNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	private Context context = null;
	private MoreNetDao moreNetDao = null;
	private UserInfoSP userInfoSP = null;
	private Dialog loadingDialog = null;

	/**
	 * Becomes false in onCancelled and gates the call to finish in onPostExecute.
	 */
	private volatile boolean running = true;
	private String content;

	public FeedbackAsyncTask(Context context, String content)
	{
		this.context = context;
		this.content =content;
		moreNetDao = new MoreNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
		loadingDialog = DialogFactory.creatRequestDialog(context, "正在提交....");

	}

	protected void dialogShow()
	{
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				cancel(true);
			}
		});
		loadingDialog.show();
	}

	/**
	 * Empty here; it receives false both when the server call throws and when feedBack reports
	 * failure.
	 */
	protected void finish(Boolean isSuccess)
	{

	}

	protected void dialogDismiss()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		// The user name is read from preferences at run time, not supplied by the caller.
		nameValuePairs.add(new BasicNameValuePair("username", userInfoSP.getUserName()));
		nameValuePairs.add(new BasicNameValuePair("feedback", content));
		boolean isSuccess = false;
		try
		{
			isSuccess = moreNetDao.feedBack(context, nameValuePairs);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;

	}

	@Override
	protected void onPreExecute()
	{
		// The dialog is shown on the UI thread before super.onPreExecute, so it is visible before
		// doInBackground starts.
		dialogShow();
		super.onPreExecute();
	}

	@Override
	protected void onCancelled()
	{
		running = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		dialogDismiss();
		if (running)
		{
			finish(result);
		}
	}

}
