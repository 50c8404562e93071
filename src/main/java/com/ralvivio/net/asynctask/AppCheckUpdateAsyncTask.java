/*
 * Checks the server for a newer app version and offers to download it. onPreExecute reads the
 * installed version code and, for a manual check, shows a cancelable loading dialog.
 * doInBackground fetches the remote version info. onPostExecute compares the two codes and either
 * shows the update dialog, whose confirm button starts an AppDownAsyncTask, or, on a manual check,
 * reports that the app is current. The isAuto flag keeps automatic checks silent unless an update
 * exists.
 */
package com.ralvivio.net.asynctask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.ralvivio.activity.R;
import com.ralvivio.dialog.LoadingDialog;
import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.dao.AppUpdateNetDao;
import com.ralvivio.net.dao.imp.AppUpdateNetDaoImp;
import com.ralvivio.vo.VersionVo;

import org.apache.http.NameValuePair;

public class AppCheckUpdateAsyncTask extends AsyncTask<NameValuePair, Integer, VersionVo> {

	private AppUpdateNetDao appUpdateNetDao = null; // 获取updateJson对象的请求
	private Context context; // 当前UI的上下文Activity
	private boolean isAuto = false; // 是否自动检查更新的标记
	private LoadingDialog loadingDialog = null; // UI正在加载对话框
	private AppDownAsyncTask appDownAsyncTask = null; // 下载apk的异步线程
	/**
	 * Set in onPreExecute. It stays 0 if the package lookup fails, so any positive remote code
	 * then counts as newer.
	 */
	private int curVersionCode; // 当前客户端的版本号

	public AppCheckUpdateAsyncTask(Context context, boolean isAuto) {
		this.context = context;
		this.isAuto = isAuto;
		appUpdateNetDao = new AppUpdateNetDaoImp();
		loadingDialog = new LoadingDialog(context, null);
	}

	/** Dialog 显示 */
	protected void dialogShow() {
		// Cancelling the loading dialog cancels this task, so onPostExecute is skipped and no
		// update dialog appears.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AppCheckUpdateAsyncTask.this.cancel(true);
			}
		});
		loadingDialog.show();
	}

	/** Dialog 隐藏 */
	protected void dialogDismiss() {
		// 对话框存在且正在显示时才dismiss
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected VersionVo doInBackground(NameValuePair... params) {
		VersionVo versionVo = null;
		try {
			versionVo = appUpdateNetDao.getVersionFromNet(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionVo;
	}

	@Override
	protected void onPreExecute() {
		try {
			// Runs on the main thread before the request, so the local code is known by the time
			// onPostExecute compares it.
			curVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!isAuto) {
			// 不是自动显示，就显示对话框
			dialogShow();
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(VersionVo result) {
		// A null result means the fetch failed. In that case only the loading dialog is dismissed,
		// with no message even on a manual check.
		if (result != null) {
			succeed(result);
			System.out.println("==========>本地versionCode:" + curVersionCode);
			System.out.println("==========>远程versionCode:" + result.getVersionCode());
			try {
				// The remote code arrives as a string and is parsed here. For example, local 12
				// and remote "13" show the update dialog, while remote "12" shows the up-to-date
				// toast only on a manual check. A non-numeric remote code throws
				// NumberFormatException, which the empty catch absorbs, so nothing is shown.
				if (curVersionCode < Integer.parseInt(result.getVersionCode())) {
					System.out.println("==========>提示有新版本....");
					showUpdateDialog(context, "你有新的版本", result.getUpdateLog(), result);
				} else {
					if (!isAuto) {
						ToastDialog.show(context, "提示", "当前已是最新版本");
					}
				}
			} catch (Exception e) {
			}
			
		}
		// Reached on every path, including a null result. dialogDismiss does nothing when no
		// dialog was shown, as on an automatic check.
		dialogDismiss();
	}

	/**
	 * Hook called with every non-null result, before the version comparison.
	 */
	protected void succeed(VersionVo result) {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);
	}

	/**
	 * 更新提示对话框
	 * 
	 * @param context
	 *            上下文Act
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 */
	private void showUpdateDialog(final Context context, String title, String msg, final VersionVo versionVo) {
		// The negative button has a null listener, so it only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(context).setIcon(R.drawable.ic_top_logo).setTitle(title).setMessage(msg)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// A new download task is created on each tap, because an AsyncTask can be
						// executed only once.
						appDownAsyncTask = new AppDownAsyncTask(context, versionVo);
						appDownAsyncTask.execute();

					}
				}).setNegativeButton("暂不更新", null).create();
		// 以系统提示窗口的类型显示对话框
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
	}
}
