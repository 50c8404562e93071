/*
 * Downloads a resource URL to a time-named file in the download cache on the application's
 * executor and shows its progress in a status-bar notification. excute names the file, posts the
 * notification at 2% and submits ResourceDownRunnable. That task streams the response to disk and
 * sends this handler a percentage string with the file name about every five percent.
 * handleMessage, on the handler's thread, rewrites the notification with id 0 and cancels it at
 * 100. The notification fields are shared, so the latest excute call owns what is shown.
 */
package com.ralvivio.net.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralvivio.activity.R;
import com.ralvivio.application.MyApplication;
import com.ralvivio.cache.CachePath;
import com.ralvivio.net.dao.FileUpDownNetDao;
import com.ralvivio.net.dao.imp.FileUpDownNetDaoImp;
import com.ralvivio.vo.ResourceVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;

/**
 * 资源文件下载handler，执行异步下载，
 * 发送通知栏下载进度条，下载完成响应
 *
 */
public class ResourceDownHandler extends Handler {
	
	/**
	 * The only message code; msg.obj holds the percentage as a decimal string and the data bundle
	 * holds fileName.
	 */
	public static final int TYPE_DOWNLOAD_RESOURCE = 1;
	
	private Context context;
	private ExecutorService executorService;
	private FileUpDownNetDao fileUpDownNetDao;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;
	/**
	 * These fields describe the latest download. Each task keeps its own path and sends its own
	 * name with its progress, so a second excute call changes neither for a running one.
	 */
	private String fileCachePath;
	private String fileName;
	
	public ResourceDownHandler(Context context) {
		this.context = context;
		executorService = ((MyApplication)context.getApplicationContext()).getExecutorService();
		fileUpDownNetDao = new FileUpDownNetDaoImp();
	}
	
	/**
	 * 执行异步下载操作
	 * @param resourceVo 资源VO对象
	 */
	public void excute(ResourceVo resourceVo) {
		System.out.println("====> 资源文件下载地址： url = " + resourceVo.getFileURL());
		// 依据时间拼接文件名
		Date date = new Date();
		// The milliseconds keep apart two downloads started in the same second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
		String dateStr = formatter.format(date);
		fileName = dateStr + "." + resourceVo.getFileType();
		fileCachePath = CachePath.getFilePath(CachePath.getFileDownloadDir(), fileName);
		System.out.println("====> 文件存储地址： fileCachePath = " + fileCachePath);
		// Manager, notification and pending intent are replaced on every call; handleMessage uses
		// whichever instances the last call created.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "正在下载";
		pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		String contentText = fileName + "已经下载（2%）";
		notification.setLatestEventInfo(context, "幼儿伙伴", contentText, pendingIntent);
		// Id 0 is used for every download, so a new download replaces the notification of any
		// earlier one.
		notificationManager.notify(0, notification);
		// The task copies fileCachePath and fileName during this construction, before any later
		// excute call can change them.
		executorService.execute(new ResourceDownRunnable(resourceVo.getFileURL()));
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TYPE_DOWNLOAD_RESOURCE:
			
			String percentage = (String) msg.obj;
			// The name comes from the message bundle, not the field, so each progress line shows
			// the file of the task that sent it.
			String contentText = msg.getData().getString("fileName") + " 已经下载   (" +percentage + "%)";
			// 下载进度展示
			notification.setLatestEventInfo(context, "幼儿伙伴", contentText, pendingIntent);
			notificationManager.notify(0, notification);
			// Only the exact string "100" cancels, which the task sends when readTotalSize equals
			// fileTotalLength.
			if (percentage.equalsIgnoreCase("100")) {
				// 下载完成，取消下载进度条
				notificationManager.cancel(0);
			}
			
			break;
		}
	}

	/**
	 * 资源下载任务实现内部类
	 *
	 */
	private class ResourceDownRunnable implements Runnable {

		private String url;
		private String fileCachePath = ResourceDownHandler.this.fileCachePath;
		private String fileName = ResourceDownHandler.this.fileName;
		
		public ResourceDownRunnable(String url) {
			this.url = url;
		}
		
		@Override
		public void run() {
			
			InputStream inputStream = null;
			FileOutputStream fos = null;
			
			try {
				HttpEntity httpEntity = fileUpDownNetDao.getEntity(context, url);
				long fileTotalLength = httpEntity.getContentLength();
				inputStream = httpEntity.getContent() ;
				// false truncates any file already at this path instead of appending to it.
				fos = new FileOutputStream(fileCachePath, false);
				
				byte[] buf=new byte[4096];
				int readTotalSize = 0;  
				int len = -1;
				int percentage = 0;
				
				while ((len = inputStream.read(buf)) > 0){
					fos.write(buf, 0, len);
					readTotalSize += len;
					// percentage is the last threshold reported: the first chunk always sends and
					// sets it to 5, later chunks send only once temp reaches percentage + 5.
					// Example at 3, 8, 12, 17, 18 percent: 3 sends (5), 8 skips, 12 sends (10), 17
					// sends (15), 18 skips.
					int temp = (int) (100L * readTotalSize / fileTotalLength);
					
					// 每增长5%才发送一次进度
					if (percentage != 0 && temp-5 < percentage) {
						continue;
					} else {
						percentage += 5;
					}
					Message msg = new Message();
					msg.what = TYPE_DOWNLOAD_RESOURCE;
					msg.getData().putString("fileName", fileName);
					// The value sent is the actual percentage, not the threshold, so reported
					// values need not be multiples of five.
					msg.obj = (100L * readTotalSize / fileTotalLength) + "";
					sendMessage(msg);
				} 
				
			} catch (Exception e) {
				e.printStackTrace();
				// Neither the partial file nor a notification at its last value stays.
				new File(fileCachePath).delete();
				// post runs the cancel on the handler's thread, the same thread on which
				// handleMessage updates this notification.
				post(new Runnable() {
					@Override
					public void run() {
						notificationManager.cancel(0);
					}
				});
			} finally{
				// Both streams are closed on success and on failure; a failing close only logs, so
				// the other stream is still closed.
				if (inputStream !=null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (fos !=null){
					try {
						fos.close();   
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
