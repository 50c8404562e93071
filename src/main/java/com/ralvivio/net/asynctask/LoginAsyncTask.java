/*
 * Sends login parameters to the server on a background thread behind a cancellable loading dialog.
 * It then maps the returned status string either to a saved user plus the succeed hook, or to an
 * error toast. The dialog is shown in onPreExecute and dismissed at the end of every onPostExecute
 * path.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralvivio.dialog.LoadingDialog;
import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.dao.LoginNetDao;
import com.ralvivio.net.dao.imp.LoginNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.UserVo;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoginAsyncTask extends AsyncTask<NameValuePair, Integer, UserVo> {

	private LoginNetDao loginDao = null;
	private UserInfoSP userInfoSP = null;

	private LoadingDialog loadingDialog = null;
	private Context context;
	
	private volatile boolean running = true;

	public LoginAsyncTask(Context mContext) {
		super();
		this.context = mContext;
		loginDao = new LoginNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
		loadingDialog = new LoadingDialog(context, null);
	}

	protected void dialogShow() {
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the task with interruption. AsyncTask then calls
				// onCancelled instead of onPostExecute, so neither a toast nor succeed follows.
				LoginAsyncTask.this.cancel(true);
			}
		});
		loadingDialog.show();
	}
	
	/**
	 * Hook for subclasses. It runs only after the user info has been saved to preferences.
	 */
	protected void succeed(UserVo userVo){
		
	};

	protected void dialogDismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected UserVo doInBackground(NameValuePair... params) {
		// The varargs become the request parameters in the order passed to execute.
		List<NameValuePair> nameValuePairs = Arrays.asList(params);
		UserVo userVo = null;
		try {
			// Any exception yields null, which onPostExecute reports as a network failure.
			userVo = loginDao.login(context, nameValuePairs);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return userVo;
	}

	@Override
	protected void onPreExecute() {
		dialogShow();
		super.onPreExecute();
	}
	
	@Override
	protected void onCancelled() {
		running = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(UserVo userVo) {
		if (userVo == null) {
			ToastDialog.show(context, "温馨提示", "网络不稳定，登录失败");
		} else {
			String isLoginSucess = userVo.getProperty();
			// A missing status gets the same network-failure message as a null result.
			if (isLoginSucess != null) {
				// Status comparisons ignore case, so "login_sucess" also counts as success.
				if (isLoginSucess.equalsIgnoreCase("LOGIN_SUCESS")) {
					/** 将用户信息存储到sharedpreders */
					userInfoSP.setUserVo(userVo);
					succeed(userVo);
				} else if (isLoginSucess
						.equalsIgnoreCase("LOGIN_ACCOUNT_ERROR")) {
					ToastDialog.show(context, "账号错误", "请重新输入你的账号");
				} else if (isLoginSucess
						.equalsIgnoreCase("LOGIN_PASSWORD_ERROR")) {
					ToastDialog.show(context, "密码错误", "请重新输入你的密码");
				} else if (isLoginSucess.equalsIgnoreCase("LOGIN_SYSTEM_ERROR")) {
					// The server's error description becomes the toast message.
					ToastDialog.show(context, "服务器出错", userVo.getErrDescribe());
				} else if (isLoginSucess.equalsIgnoreCase("LOGIN_LOGINTYPE_ERROR")) {
					ToastDialog.show(context, "登录客户端的类型错误",	"请检查你的账号是属于家庭版还是幼儿园版");
				}
			} else {
				ToastDialog.show(context, "温馨提示", "网络不稳定，登录失败");
			}
		}
		// Runs on every branch, including status strings that match none of the cases above; those
		// show no toast.
		dialogDismiss();
	}

}
