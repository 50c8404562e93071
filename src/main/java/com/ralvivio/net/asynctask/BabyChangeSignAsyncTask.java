/*
 * Updates the user's signature text off the UI thread while a cancellable progress dialog is
 * shown. onPreExecute shows the dialog, and doInBackground sends the user id, cookie and new sign
 * through BabyInfoNetDaoImp.changeSign. onPostExecute then dismisses the dialog and calls finish
 * only if onCancelled has not run.
 */
package com.ralvivio.net.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralvivio.dialog.DialogFactory;
import com.ralvivio.net.dao.BabyInfoNetDao;
import com.ralvivio.net.dao.imp.BabyInfoNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BabyChangeSignAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	private Context context = null;
	private BabyInfoNetDao babyInfoNerDao = null;
	private UserInfoSP userInfoSP = null;
	private Dialog loadingDialog = null;

	/**
	 * Set false by onCancelled; onPostExecute reads it to skip finish for a cancelled task.
	 */
	private volatile boolean running = true;
	private String sign;

	public BabyChangeSignAsyncTask(Context context, String sign)
	{
		this.context = context;
		this.sign = sign;
		babyInfoNerDao = new BabyInfoNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
		loadingDialog = DialogFactory.creatRequestDialog(context, "正在修改签名....");

	}

	protected void dialogShow()
	{
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				// cancel(true) may interrupt doInBackground; AsyncTask then runs onCancelled
				// rather than onPostExecute.
				cancel(true);
			}
		});
		loadingDialog.show();
	}

	protected void finish(Boolean isSuccess)
	{

	}

	/**
	 * Checks isShowing so a dialog already dismissed or cancelled is left alone.
	 */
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
		nameValuePairs.add(new BasicNameValuePair("sign", sign));
		// False is returned when changeSign throws, so finish gets false for any exception as well
		// as for a refusal.
		boolean isSuccess = false;
		try
		{
			isSuccess = babyInfoNerDao.changeSign(context, nameValuePairs);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;

	}

	@Override
	protected void onPreExecute()
	{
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
