/*
 * Checks a server for a newer app version and, if the user agrees, installs a matching APK from
 * the cache or downloads one while showing its progress in a status-bar notification. Network work
 * runs on the application's shared executor, and results come back as TYPE_* messages handled on
 * the thread that built this Handler, so it must be built on a Looper thread. Control runs excute
 * → CheckVersionRunnable → handleMessage → showUpdateDialog → startDownApk → DownApkRunnable →
 * handleMessage. An APK is only handed to the installer after isApkSignedLikeThisApp accepts it,
 * and one that fails is deleted.
 */
package com.ralvivio.net.handler;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.ralvivio.activity.R;
import com.ralvivio.application.MyApplication;
import com.ralvivio.cache.CachePath;
import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.dao.AppUpdateNetDao;
import com.ralvivio.net.dao.FileUpDownNetDao;
import com.ralvivio.net.dao.imp.AppUpdateNetDaoImp;
import com.ralvivio.net.dao.imp.FileUpDownNetDaoImp;
import com.ralvivio.vo.VersionVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;

public class AppUpdateHandler extends Handler{
	public static final int TYPE_CHECK_VERSION = 1;
	public static final int TYPE_DOWN_APK     = 2;
	
	private Context context ;
	private ExecutorService executorService;
	private AppUpdateNetDao appUpdateNetDao = null;
	/**
	 * True for a background check: no loading dialog is shown and no "already latest" message
	 * appears.
	 */
	private boolean isAuto = false;
	private ProgressDialog loadingDialog = null;
	/**
	 * Set to true only by startDownApk, when a cached APK passes the signature check.
	 */
	private boolean isApkDownload = false;// apk是否下载
	private String apkName; 
	private NotificationManager updateNotificationManager = null;//消息管理者  
	private Notification updateNotification = null; //消息推送
	private Intent updateIntent = null;             //安装apk的意图
	private PendingIntent updatePendingIntent = null;//分配点击事件
	private String apkFilePath;
	private FileUpDownNetDao downloadDao;
	/**
	 * Progress counters written only by DownApkRunnable; they start at zero when the handler is
	 * built.
	 */
	private long apkTotalLength = 0L;
	private int  readTotalSize = 0;
	/**
	 * Highest 5% step reported so far; the next progress message waits until the percentage is at
	 * least 5 above it.
	 */
	private int  downloadCount = 0;
	private int curVersionCode;//当前版本号
	public AppUpdateHandler(Context context,boolean isAuto) {
		this.context = context;
		this.isAuto = isAuto;
		this.executorService = ((MyApplication)context.getApplicationContext()).getExecutorService();
		appUpdateNetDao = new AppUpdateNetDaoImp();
		loadingDialog = getLoadingDialog(context);
		// If the lookup fails, curVersionCode stays 0, so any positive server version offers an
		// update.
		try {
			curVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A manual check shows the spinner before queuing the request; handleMessage dismisses it when
	 * the result arrives.
	 */
	public void excute(){
		if(!isAuto){
			dialogShow();
		}
		executorService.execute(new CheckVersionRunnable());
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TYPE_CHECK_VERSION:
			dialogDismiss();
			VersionVo versionVo = (VersionVo)msg.obj;
			// A null result means the check threw or the reply held no Android version; nothing is shown
			// then, even for a manual check.
			if(versionVo != null){
				try {					
					// The server version is a string, so a non-numeric value throws and the empty
					// catch shows nothing. Example: installed 12 and server "13" shows the dialog;
					// "12" shows the toast only for a manual check.
					if(curVersionCode < Integer.parseInt(versionVo.getVersionCode())){
						showUpdateDialog(context, "你有新的版本", versionVo.getUpdateLog(), versionVo);
					}else if(!isAuto){
						ToastDialog.show(context, "提示", "当前已是最新版本");
					}
				} catch (Exception e) {
				}   
			}
			break;
		case TYPE_DOWN_APK:
			String progress = (String)msg.obj;
			String contentText =(apkName +" 已经下载   ("+progress+"%)") ;
			//更改通知信息
			updateNotification.setLatestEventInfo(context, 
					"幼儿伙伴", contentText, updatePendingIntent);
			updateNotificationManager.notify(1, updateNotification);  
			// "100" is only posted after the temp file was renamed into place, so apkFilePath then
			// holds the whole download.
			if(progress.equalsIgnoreCase("100")){
				if(isApkSignedLikeThisApp(apkFilePath)){
					updateIntent = installApkIntent(apkFilePath);
					updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					context.startActivity( updateIntent);
				}else{
					new File(apkFilePath).delete();
					ToastDialog.show(context, "提示", "安装包校验失败");
				}
				// Notification id 1 is the same one startDownApk and the progress updates use.
				updateNotificationManager.cancel(1);
			}
			break;
		default:
			break;
		}
	}
	
	private class CheckVersionRunnable implements Runnable{
		@Override
		public void run() {
			VersionVo versionVo = null;
			try {
				versionVo = appUpdateNetDao.getVersionFromNet(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The message is sent even when versionVo is null, so the loading dialog is still
			// dismissed.
			Message msg = new Message();
			msg.what =TYPE_CHECK_VERSION;
			msg.obj = versionVo;
			sendMessage(msg);
		}
	}
	private class DownApkRunnable implements Runnable{
		private VersionVo versionVo;
		public DownApkRunnable(VersionVo versionVo){
			this.versionVo = versionVo;
		}
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			// Bytes go to a ".tmp" sibling, so a partial download never sits under the name
			// startDownApk checks for a cached APK.
			File tmpFile = new File(apkFilePath + ".tmp");
			boolean completed = false;
			try {
				HttpEntity httpEntity = downloadDao.getEntity(context,versionVo.getDownloadUrl());
				apkTotalLength =   httpEntity.getContentLength();
				is = httpEntity.getContent();  
				fos = new FileOutputStream(tmpFile,false);
				int length = 0;
				byte[] buff = new byte[4096];
				while((length = is.read(buff))>0){
					fos.write(buff,0,length);
					readTotalSize += length;
					// 每增加5%通知一次进度
					if(downloadCount==0 || (int)(100L*readTotalSize/apkTotalLength)-5 >= downloadCount){
						int percent = (int)((100L*readTotalSize)/apkTotalLength);
						// 100 is never posted from inside the loop; it is reserved for the message
						// sent after the rename.
						if(percent < 100){
							downloadCount += 5;
							Message msg = new Message();
							msg.what = TYPE_DOWN_APK;
							msg.obj =String.valueOf(percent);
							sendMessage(msg);
						}
					}
				}
				// A negative content length means the length is unknown, so reaching end of stream
				// counts as complete; otherwise the byte count must match exactly.
				completed = apkTotalLength < 0 || readTotalSize == apkTotalLength;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						// A failed close can leave the file incomplete, so it is treated as not
						// completed.
						completed = false;
					}
				}
			}
			if(completed && tmpFile.renameTo(new File(apkFilePath))){
				Message msg = new Message();
				msg.what = TYPE_DOWN_APK;
				msg.obj = "100";
				sendMessage(msg);
			}else{
				tmpFile.delete();
			}
		}
	}

	/**
	 * Returns true only when the archive parses, has this app's package name, and its signature
	 * array equals the installed one element by element and in the same order. Any exception
	 * returns false.
	 */
	private boolean isApkSignedLikeThisApp(String path){
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if(archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)){
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archiveInfo.signatures != null && installedInfo.signatures != null
					&& archiveInfo.signatures.length > 0
					&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * The positive button starts startDownApk; the negative button just closes the dialog.
	 */
	private void showUpdateDialog(Context context,String title ,String Msg,final VersionVo versionVo){
			AlertDialog alertDialog = new AlertDialog.Builder(context)
			.setIcon(R.drawable.ic_top_logo).setTitle(title)
			.setMessage(Msg)
			.setPositiveButton("立即更新", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startDownApk(versionVo);
				}
			})
			.setNegativeButton("暂不更新",null)
			.create();
			// The window type is set before show(), so the dialog can appear as a system alert
			// window instead of inside an activity.
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alertDialog.show();
	}
	
	/** 
	 * 如果缓存目录中已有该版本的apk，则直接调用installApkIntent()安装；
	 * 否则在通知栏显示下载进度并开始下载
	 */ 

	private void startDownApk(VersionVo versionVo) { 
		// The name includes the server version code, so a later tap for the same version finds and
		// reuses the cached file.
		apkName = "YEHB_JT_" + versionVo.getVersionCode() + ".apk";
		apkFilePath = CachePath.getFilePath(CachePath.getApkCacheDir(context), apkName);
		File apkFile  = new File(apkFilePath);
		// A cached file that fails the check is deleted and downloaded again.
		if(apkFile.exists()){
			if(isApkSignedLikeThisApp(apkFilePath)){
				isApkDownload = true;
			}else{
				apkFile.delete();
				isApkDownload = false;
			}
		}
		if(isApkDownload){
			updateIntent = installApkIntent(apkFilePath);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			context.startActivity( updateIntent);
		}else{
			downloadDao = new FileUpDownNetDaoImp();
			updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
			// The notification starts at a fixed "2%" text until the first progress message
			// replaces it.
			updateNotification = new Notification();  
			updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;  
			//设置通知图标
			updateNotification.icon = R.drawable.ic_launcher;  
			//设置通知内容
			updateNotification.tickerText = "正在下载"; 
			//给点击事件绑定意图  
			updatePendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0); 
			String contentText =apkName + " 已经下载   (2%)" ;
			updateNotification.setLatestEventInfo(context,"幼儿伙伴" , contentText , updatePendingIntent);
			updateNotificationManager.notify(1 , updateNotification);  
			executorService.execute(new DownApkRunnable(versionVo));
		}
	} 

	/**
	 * 安装apk的意图
	 */
	public Intent installApkIntent(String apkFilePath){
		Uri uri = Uri.fromFile(new File(apkFilePath));  
		//执行动作  
		Intent installIntent = new Intent(Intent.ACTION_VIEW);  
		//执行的数据类型  
		installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
		return installIntent;
	}


	protected void dialogShow() {
		loadingDialog.show();
	}

	protected void dialogDismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Uses the same system alert window type as the update dialog.
	 */
	private ProgressDialog getLoadingDialog(Context context) {
		ProgressDialog loadingDialog = new ProgressDialog(context);
		loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return loadingDialog;
	}
	
}
