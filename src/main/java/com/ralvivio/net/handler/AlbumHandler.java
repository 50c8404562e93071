/*
 * Runs album and photo requests on the application's shared executor and delivers each result back
 * to this handler's thread as a Message whose what code selects a finish* hook in handleMessage.
 * Each excute* method builds a request list from the stored user id and cookie, then queues a
 * runnable that keeps that list and calls the album DAO. The finish* hooks are protected and
 * empty, so a result has an effect only where they are overridden. Photo download writes to the
 * download cache directory, shows a progress notification, and refreshes it from worker messages,
 * cancelling it at 100 percent or on failure.
 */
package com.ralvivio.net.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.application.MyApplication;
import com.ralvivio.cache.CachePath;
import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.dao.AlbumNetDao;
import com.ralvivio.net.dao.FileUpDownNetDao;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.net.dao.imp.FileUpDownNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.PhotoVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专辑页面初始化数据
 */
public class AlbumHandler extends Handler {
	
	/**
	 * Performs the four album and photo requests. The runnables call it on executor threads, not
	 * on the handler's thread.
	 */
	private AlbumNetDao albumNetDao = null;

	/**
	 * Supplies the parentid and cookie values that every excute* request except the download sends
	 * first.
	 */
	private UserInfoSP userInfoSP = null;
	
	/** 请求相册记录开始   */
	public static final int TYPE_GET_ALBUMS = 0x01;              
	
	 /** 请求照片记录开始  */
	public static final int TYPE_GET_PHOTOS = 0x02;    
	
	/** 设置封面   */
	public static final int TYPE_SET_ALBUM_COVER = 0x03;    
	
	/** 删除照片   */
	public static final int TYPE_DELETE_PHOTO = 0x04;    

	/** 下载照片   */
	public static final int TYPE_DOWNLOAD_PHOTO = 0x05;    
	
	
	private Context context;
	
	// 请求相册记录开始   
	private int albumTimes = 0; 
	
	// 请求照片记录开始   
	private int photoTimes = 1; 
	
	// 每页照片记录数
	private int photoPageSize = 6;   
	
	// 是否已经下载，默认为false
	private boolean isPhotoDownload = false;
	
	/**
	 * Shared executor taken from the application object, so these tasks run alongside other work
	 * queued on the same pool.
	 */
	private ExecutorService executorService;
	
	/**
	 * Each excute* call replaces this list, and the runnable it queues keeps the list it was made
	 * with, so a second call never changes the parameters of an earlier task.
	 */
	private List<NameValuePair> nameValuePairs;
	
	/**
	 * Set only when a download actually starts; handleMessage's download case and the failure
	 * cleanup use them, and their progress messages can arrive only after that start.
	 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	
	/**
	 * Every download posts under this same id, so a later download's notice takes the place of an
	 * earlier one's.
	 */
	private int notiId = 1111;
	private int notiCount = 0;
	
	/**
	 * The latest download's name and path. Each download task keeps its own path and sends its
	 * photo's name with its progress, so a second download changes neither for a running one.
	 */
	private String photoName;
	private String photoSavePath;
	
	/**
	 * The download runnable reads this field when it runs, not when it is built, so it sees
	 * whichever DAO was assigned most recently.
	 */
	private FileUpDownNetDao downloadDao;
	
	/**
	 * Built with an empty Intent and reused each time handleMessage refreshes the progress text.
	 */
	private PendingIntent updatePendingIntent = null;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so create this on
	 * a thread that has one; the cast throws if the application object is not MyApplication.
	 */
	public AlbumHandler(Context context){
		this.context = context;
		albumNetDao = new AlbumNetDaoImp();
		this.userInfoSP = UserInfoSP.getSingleInstance(context);
		executorService = ((MyApplication) context.getApplicationContext()).getExecutorService();
	}
	
	/**
	 * times and pagesize are sent as decimal strings; the result list, or null if the DAO threw,
	 * reaches finishAlbums.
	 */
	public void excuteAlbums(int times, String type, int albumPageSize){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("times", String.valueOf(times)));
		nameValuePairs.add(new BasicNameValuePair("pagesize", String.valueOf(albumPageSize)));
		executorService.execute(new getAlbumsRunnable());
	}
	
	/**
	 * Called on the handler thread with null when the request threw.
	 */
	protected void finishAlbums(List<AlbumVo> albumVos){
		
	}
	
	/**
	 * albumVo must be non-null, since its id is read here on the caller's thread.
	 */
	public void excutePhotos(AlbumVo albumVo, int times, String type, int pagesize){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("albumid", albumVo.getId()));
		nameValuePairs.add(new BasicNameValuePair("times", String.valueOf(times)));
		nameValuePairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
		executorService.execute(new getPhotosRunnable());
	}
	
	protected void finishPhotos(List<PhotoVo> photoVos){
		
	}
	
	/**
	 * No type or paging values; the cover is named by album id and photo URL.
	 */
	public void excuteSetAlbumCover(String albumId, String photoUrl){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("albumid", albumId));
		nameValuePairs.add(new BasicNameValuePair("photourl", photoUrl));
		executorService.execute(new setAlbumCoverRunnable());
	}
	
	/**
	 * Receives false both when the DAO returns false and when it throws.
	 */
	protected void finishSetAlbumCover(boolean isSuccess){
		
	}
	
	/**
	 * The photo id is sent under the key picId.
	 */
	public void excuteDeletePhoto(String photoId){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("picId", photoId));
		executorService.execute(new deletePhotoRunnable());
	}
	
	protected void finishDeletePhoto(boolean isSuccess){
		
	}
	
	/**
	 * A file already at the save path counts as downloaded, so nothing is fetched and only a
	 * dialog with the path is shown.
	 */
	public void excuteDownLoadPhoto(PhotoVo photoVo){
		photoName = photoVo.getName();
		// Only the last path segment of the name is kept, so a name like x/y.jpg is saved as y.jpg
		// directly in the download directory.
		photoSavePath = CachePath.getFilePath(CachePath.getImgDownloadDir(), fileNameOf(photoName));
		File photoFile = new File(photoSavePath);
		if(photoFile.exists()){
			isPhotoDownload = true;
			ToastDialog.show(context, "温馨提示", "图片已下载:\r\n" + photoSavePath);
		}else{
			downloadDao = new FileUpDownNetDaoImp();
			updateNotificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			// 点击通知后自动清除
			updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			updateNotification.icon = R.drawable.ic_launcher;
			updateNotification.tickerText = "正在下载";
			// 通知栏跳转intent,在下载进度通知，要加上这个(现在貌似没什么作用)
			updatePendingIntent = PendingIntent.getActivity(
					this.context, 0, new Intent(), 0);

			// The first notice shows a fixed 2 percent before any bytes have been read.
			String contentText = photoName
					+ " 已经下载 " + "  (" + 2 + "%" + ")";
			updateNotification.setLatestEventInfo(
					this.context, "幼儿伙伴", contentText, updatePendingIntent);
			// 后面参数必须设为唯一，否则就的进度完成通知一下点没了---不会清除原来的
			updateNotificationManager.notify(notiId, updateNotification);
			// The runnable copies photoSavePath while it is constructed here, so it keeps the path
			// just computed.
			executorService.execute(new DownloadPhotoRunnable(notiId, photoVo));
		}
	}

	/**
	 * A null name yields null; otherwise File.getName returns the text after the last separator.
	 */
	private static String fileNameOf(String name) {
		return name == null ? null : new File(name).getName();
	}

	/**
	 * Each case casts msg.obj to the type its runnable put there; the boolean cases never see null
	 * because the runnables box a primitive.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case TYPE_GET_ALBUMS:
				List<AlbumVo> albumVos = (List<AlbumVo>) msg.obj;
				finishAlbums(albumVos);
				break;
			case TYPE_GET_PHOTOS:
				List<PhotoVo> photoVos = (List<PhotoVo>) msg.obj;
				finishPhotos(photoVos);
				break;	
			case TYPE_SET_ALBUM_COVER:
				boolean isSetSuccess = (Boolean) msg.obj;
				finishSetAlbumCover(isSetSuccess);
				break;
			case TYPE_DELETE_PHOTO:
				boolean isDeleteSuccess = (Boolean) msg.obj;
				finishDeletePhoto(isDeleteSuccess);
				break;
			// arg1 carries the notification id and obj the whole-number percent as a string, so
			// 1024 of 4096 bytes arrives as 25 and is shown with the photo name from the data
			// bundle.
			case TYPE_DOWNLOAD_PHOTO:
				int notifyId = msg.arg1;
				String percent = (String) msg.obj;
				String contentText = msg.getData().getString("photoName")
						+ " 已经下载 " + "  (" + percent + "%" + ")";
				updateNotification.setLatestEventInfo(
						this.context, "幼儿伙伴", contentText, updatePendingIntent);
				// 后面参数必须设为唯一，否则就的进度完成通知一下点没了---不会清除原来的
				updateNotificationManager.notify(notifyId, updateNotification);

				// Unless the download fails, the notice is cleared only when a message carries
				// exactly "100". A smaller last value leaves it showing.
				if (percent.equalsIgnoreCase("100")) {
					// 下载完毕后，取消通知栏
					updateNotificationManager.cancel(notifyId);
					Toast.makeText(this.context, "下载成功", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	private class getAlbumsRunnable implements Runnable{
		
		private List<NameValuePair> nameValuePairs = AlbumHandler.this.nameValuePairs;
		
		@Override
		public void run() {
			List<AlbumVo> albumVos = null;
			if(nameValuePairs != null){
				try {
					albumVos = albumNetDao.getAlbumVos(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent even after an exception, so the finish hook always runs,
				// with null in that case.
				Message message = new Message();
				message.what = TYPE_GET_ALBUMS;
				message.obj = albumVos;
				sendMessage(message);
			}
		}
	}
	
	private class getPhotosRunnable implements Runnable{
		
		private List<NameValuePair> nameValuePairs = AlbumHandler.this.nameValuePairs;
		
		@Override
		public void run() {
			List<PhotoVo> photoVos = null;
			if(nameValuePairs != null){
				try {
					photoVos = albumNetDao.getPhotoVos(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// As with albums, a failed request still delivers a message carrying null.
				Message message = new Message();
				message.what = TYPE_GET_PHOTOS;
				message.obj = photoVos;
				sendMessage(message);
			}
		}
	}
	
	
	private class setAlbumCoverRunnable implements Runnable{
		
		private List<NameValuePair> nameValuePairs = AlbumHandler.this.nameValuePairs;
		
		@Override
		public void run() {
			boolean isSuccess = false;
			if(nameValuePairs != null){
				try {
					isSuccess = albumNetDao.setAlbumCover(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// isSuccess stays false if the DAO threw, so the hook still runs and sees failure.
				Message message = new Message();
				message.what = TYPE_SET_ALBUM_COVER;
				message.obj = isSuccess;
				sendMessage(message);
			}
		}
	}
	
	private class deletePhotoRunnable implements Runnable{
		
		private List<NameValuePair> nameValuePairs = AlbumHandler.this.nameValuePairs;
		
		@Override
		public void run() {
			boolean isSuccess = false;
			if(nameValuePairs != null){
				try {
					isSuccess = albumNetDao.deletePhoto(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Same pattern: a thrown exception is reported to finishDeletePhoto as false.
				Message message = new Message();
				message.what = TYPE_DELETE_PHOTO;
				message.obj = isSuccess;
				sendMessage(message);
			}
		}
	}
	
	/**
	 * 下载线程
	 */
	private class DownloadPhotoRunnable implements Runnable {

		/**
		 * The id captured when queued, sent back in arg1 so handleMessage updates and cancels that
		 * notice.
		 */
		private int notiId;
		private PhotoVo photoVo;
		private String photoSavePath = AlbumHandler.this.photoSavePath;
		
		public DownloadPhotoRunnable(int notiId, PhotoVo photoVo) {
			this.notiId = notiId;
			this.photoVo = photoVo;
		}

		@Override
		public void run() {
			HttpEntity entity;
			long contentLen = 0;
			InputStream contentStream = null;
			FileOutputStream out = null;
			// 每次读出来的数据的大小
			byte buffer[] = new byte[0x1000];
			// 已经下载的数据的大小
			int iTotalLen = 0;
			int bufferLen = 0;
			// 已通知的进度，每5%通知一次
			int notiCount = 0;
			try {
				// The DAO comes from the outer field at run time; the entity's length is the
				// divisor for every percentage below.
				entity = downloadDao.getEntity(context, photoVo.getUrl());
				contentLen = entity.getContentLength();
				contentStream = entity.getContent();

				// 创建一个新的写入流，准备写到本地文件
				out = new FileOutputStream(photoSavePath, false);

				// read returns -1 at end of stream; the loop also stops on a zero-length read.
				while ((bufferLen = contentStream.read(buffer)) > 0) {
					out.write(buffer, 0, bufferLen);
					iTotalLen += bufferLen;
					// The first read always reports; after that a message goes out once the
					// percent is at least 5 above notiCount, and each message raises notiCount by
					// only 5. With 10000 bytes, reports at 1000 and then at 1500 bytes show 10 and
					// 15.
					if (notiCount == 0
							|| (int) (iTotalLen * 100 / contentLen) - 5 >= notiCount) {
						notiCount += 5;
						Message updatingMsg = new Message();
						updatingMsg.what = TYPE_DOWNLOAD_PHOTO;
						updatingMsg.arg1 = notiId;
						updatingMsg.getData().putString("photoName", photoVo.getName());
						// Integer division truncates, so 2047 of 4096 bytes reports 49.
						updatingMsg.obj = String.valueOf((int) (iTotalLen * 100 / contentLen));
						sendMessage(updatingMsg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// A partial file would count as downloaded, and the notice would stay at its last
				// percentage.
				new File(photoSavePath).delete();
				// Posting the cancel puts it on the handler's queue after any progress messages
				// already sent, so a late update cannot show the notice again.
				post(new Runnable() {
					@Override
					public void run() {
						updateNotificationManager.cancel(notiId);
					}
				});
			} finally {
				 // Both streams are closed whether the copy finished or failed; a close error is
				 // only logged.
				 if (contentStream != null) {
					 try {
						contentStream.close();
					 } catch (IOException e) {
						e.printStackTrace();
					 }
				 }
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
