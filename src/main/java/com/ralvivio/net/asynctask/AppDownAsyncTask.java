/*
 * Downloads the APK for a given version, shows progress in a status-bar notification and starts
 * the system installer when done. The constructor builds a file name from the version code and
 * marks the APK as downloaded if that file already exists. onPreExecute then either opens the
 * installer and cancels, or sets up the notification. doInBackground streams into a temporary file
 * and renames it only after a complete download. onProgressUpdate refreshes notification id 1, and
 * onPostExecute and onCancelled clear it.
 */
package com.ralvivio.net.asynctask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralvivio.activity.R;
import com.ralvivio.cache.CachePath;
import com.ralvivio.net.dao.FileUpDownNetDao;
import com.ralvivio.net.dao.imp.FileUpDownNetDaoImp;
import com.ralvivio.vo.VersionVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * 文件下载AsyncTask<params,progress,result>
 *
 */
public class AppDownAsyncTask extends AsyncTask<NameValuePair, Integer, Boolean> {

	private Context context = null; // 上下文
	private VersionVo versionVo = null; // 版本信息：此为下载的版本信息 
	private FileUpDownNetDao downloadDao = null;  //文件下载dao
	/**
	 * Cache-directory path of the final APK. The download writes to this path plus .tmp until it
	 * is complete.
	 */
	private String apkFilePath = "";
	private String apkName = "";

	/** -------以下是状态标志--------- */

	/** 是否已经是下载完整的文件了 */
	private boolean isApkDownload = false;

	/** 状态栏通知 相关 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	/** 下载进度 */
	private long apkTotalLength = 0;
	/**
	 * Bytes written so far; combined with apkTotalLength to compute the percentage.
	 */
	private int readTotalSize = 0;
	/**
	 * Next progress threshold in percent. It grows by 5 after each published update, and 0 means
	 * nothing has been published yet.
	 */
	private int downloadCount = 0;

	/**
	 * 构造apk文件下载方法
	 * 
	 * @param context
	 *            上下文Activity
	 * @param versionVo
	 *            返回的最新版本信息
	 */
	public AppDownAsyncTask(Context context, VersionVo versionVo) {
		this.context = context;
		this.versionVo = versionVo;

		// 得到存放apk的路径, Apk文件名包含版本号
		this.apkName = "YEHB_JT_" + versionVo.getVersionCode() + ".apk";
		// Because the name embeds the version code, a file left by one version never matches
		// another.
		apkFilePath = CachePath.getFilePath(CachePath.getApkCacheDir(context), apkName);

		// 用于判断这个apk文件是否已经下载过 (若之前已经下载过，则直接启动安装)
		File apkFile = new File(apkFilePath);
		// A file reaches this name only after a complete download, since doInBackground writes to
		// a .tmp file first, so its existence is taken as complete.
		if (apkFile.exists()) {
			// 存在
			isApkDownload = true;
		}
	}

	@Override
	protected void onPreExecute() {
		// 首先判断是否已经存在最新的Apk文件，如果不存在，则下载
		if (isApkDownload) {
			// 跳转到系统安装页面
			updateIntent = installApkIntent(apkFilePath);
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that need not
			// be an activity.
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// After the installer starts, cancel(true) marks the task cancelled, so onCancelled
			// runs instead of onPostExecute. The notification manager is still null on this path.
			context.startActivity(updateIntent);
			// 直接取消下载任务
			super.cancel(true);
		} else {
			//  如果需要下载文件 则需要加载状态栏通知提示
			downloadDao = new FileUpDownNetDaoImp();
			
			// 状态栏通知信息
			updateNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			// Notification id 1 is shared by onProgressUpdate, onPostExecute and onCancelled,
			// which all update or clear this same entry.
			updateNotification = new Notification();

			// 设置点击通知后  取消该通知
			updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			updateNotification.icon = R.drawable.ic_launcher;
			updateNotification.tickerText = "正在下载";

			// 将下载任务添加到状态通知栏中
			updatePendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			// The pending intent wraps an empty Intent; the progress text starts at 0%.
			updateNotification.setLatestEventInfo(context, "幼儿伙伴", "0%", updatePendingIntent);
			updateNotificationManager.notify(1, updateNotification);
		}
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(NameValuePair... params) {
		System.out.println("==========> AppDownAsyncTask :: doInBackground");

		// 网络访问
		InputStream is = null;
		FileOutputStream fos = null;
		File apkFile = new File(apkFilePath);
		// Data goes to a sibling .tmp file, so a partial download never sits at apkFilePath, where
		// the constructor would take it for a finished APK.
		File tmpFile = new File(apkFilePath + ".tmp");
		boolean completed = false;
		try {
			HttpEntity entity = downloadDao.getEntity(context, versionVo.getDownloadUrl());
			// The content length is -1 when the server declares none; completion is then judged
			// only by the stream ending.
			apkTotalLength = entity.getContentLength();     //获取文件总大小
			is = entity.getContent();                       //读取数据文件信息
			// Passing false for append truncates any .tmp file left by an earlier attempt.
			fos = new FileOutputStream(tmpFile, false); // 文件输出流  
			
			byte[] buffer = new byte[1024*1];
			int readSize = 0;

			while ((readSize = is.read(buffer)) > 0) {
				// 写入数据
				fos.write(buffer, 0, readSize);
				readTotalSize += readSize;

				System.out.println("====>下载中....readTotalSize = " + readTotalSize);

				// 更新状态栏来显示进度
				// 每增加5%就更新一下状态栏提示
				if (downloadCount == 0 || ((int) (100L * readTotalSize / apkTotalLength)) - 5 >= downloadCount) {
					downloadCount += 5;
					publishProgress((int) (100L * readTotalSize / apkTotalLength));
				}
			}
			// The download counts as complete when the byte count matches the declared length, or
			// when no length was declared. A short stream or an exception leaves it false.
			completed = apkTotalLength < 0 || readTotalSize == apkTotalLength;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// The rename happens only after both streams are closed, so the file is fully written.
			// A failed rename turns the result into false.
			if (completed) {
				completed = tmpFile.renameTo(apkFile);
			}
			// A failed or partial download deletes the temporary file, so the next attempt starts
			// over.
			if (!completed) {
				tmpFile.delete();
			}
		}

		return completed;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the percentage published by doInBackground; it is shown after the APK name.
		String contentText = apkName + " 已经下载   (" + String.valueOf(values[0]) + "%)";
		updateNotification.setLatestEventInfo(context, "幼儿伙伴", contentText, updatePendingIntent);
		updateNotificationManager.notify(1, updateNotification);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// 跳转到系统安装页面
		if (Boolean.TRUE.equals(result)) {
			// Boolean.TRUE.equals treats a null result like false, so only a completed and renamed
			// file is offered for installation.
			updateIntent = installApkIntent(apkFilePath);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(updateIntent);
		}

		// 最后要取消通知
		updateNotificationManager.cancel(1);
	}

	@Override
	protected void onCancelled() {
		// 下载任务取消了，状态栏通知也应该取消
		if (updateNotificationManager != null) {
			updateNotificationManager.cancel(1);
		}
		super.onCancelled();
	}

	/** 安装应用程序 */
	public Intent installApkIntent(String apkFilePath) {
		// A file Uri with the APK MIME type lets the system package installer handle the
		// ACTION_VIEW intent.
		Uri uri = Uri.fromFile(new File(apkFilePath));
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		return installIntent;
	}
}
