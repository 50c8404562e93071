/*
 * Compresses a local photo and uploads it on the application's shared executor. The multipart body
 * also carries the user id, cookie, album id and picture name. excuteUploadFile builds the body
 * and an estimated byte total, then submits UploadPhotoRunnable. That task wraps the body in a
 * progress-reporting entity and sends UploadPhotoVo messages back to this handler. handleMessage
 * runs on the handler's looper thread and passes every progress and finish message to
 * finishUploadFile, an empty hook that subclasses override to update their views.
 */
package com.ralvivio.net.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralvivio.activity.album.PhotoUploadUtil;
import com.ralvivio.application.MyApplication;
import com.ralvivio.net.dao.FileUpDownNetDao;
import com.ralvivio.net.dao.imp.FileUpDownNetDaoImp;
import com.ralvivio.net.httpclient.ProgressOutHttpEntity;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.PhotoVo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 图片上传handler，更新上传进度条
 *
 */
public class ImageUploadHandler extends Handler {

	/**
	 * Message.what codes: progress messages carry a clamped percentage with isSuccess false,
	 * finish messages carry the real result with progress 100.
	 */
	public static final int TYPE_UPLOAD_PROGRESS = 1;
	public static final int TYPE_UPLOAD_FINISH = 2;
	
	private Context context;
	private UserInfoSP userInfoSP;
	private ExecutorService executorService;
	private FileUpDownNetDao fileUpDownNetDao;
	
	/**
	 * Size of the most recently submitted upload. Its task keeps its own copy for the progress
	 * listener, so a later excuteUploadFile call changes nothing for an upload still running.
	 */
	private long totalSize;
	
	/**
	 * The application context must be a MyApplication, since the cast supplies the shared
	 * executor; any other Application class throws ClassCastException here.
	 */
	public ImageUploadHandler(Context context) {
		this.context = context;
		userInfoSP = UserInfoSP.getSingleInstance(context);
		fileUpDownNetDao = new FileUpDownNetDaoImp();
		executorService = ((MyApplication)context.getApplicationContext()).getExecutorService();
	}
	
	/**
	 * 将图片提交给线程池
	 * @param albumId 专辑ID
	 * @param photoVo 图片信息
	 */
	public void excuteUploadFile(String albumId, PhotoVo photoVo) {
		
		// 图片压缩
		InputStream tInputStream = PhotoUploadUtil.photoCompress(photoVo.getLocUrl());
		
		// 参数封装
		MultipartEntity entitys = new MultipartEntity(); 
		// Every addPart call comes after all four StringBody constructors, so if one throws, none
		// of the text parts is added and the upload goes on with the file part alone.
		try {
			StringBody parentid = new StringBody(userInfoSP.getUserId(), Charset.forName("UTF-8"));
			StringBody cookie = new StringBody(userInfoSP.getCookie(), Charset.forName("UTF-8"));
			StringBody albumid = new StringBody(albumId, Charset.forName("UTF-8"));
			StringBody picname = new StringBody(photoVo.getName(), Charset.forName("UTF-8"));
			entitys.addPart("parentid", parentid); 
			entitys.addPart("cookie", cookie); 
			entitys.addPart("albumid", albumid);
			entitys.addPart("picname", picname);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 估算上传总大小：文本参数 + 文件
		String inputString = userInfoSP.getUserId() + userInfoSP.getCookie() + albumId + photoVo.getName();
		// The estimate counts only the raw text of the four fields and the compressed image;
		// multipart boundaries and part headers are not counted, so transferred bytes can pass
		// this total.
		ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(inputString.getBytes());
		entitys.addPart("file",new InputStreamBody(tInputStream, "multipart/form-data",photoVo.getName()));
		long stringSize = 0;
		long fileSize = 0;
		try {
			 stringSize = tInputStringStream.available();
			 // available() on the compressed stream stands for the file size; if it throws,
			 // fileSize stays 0 and only the text is counted.
			 fileSize = tInputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Read by the UploadPhotoRunnable constructed just below, whose field initializer copies
		// it before the executor runs the task.
		totalSize = stringSize + fileSize;
		
		// 任务被添加到线程池
		executorService.execute(new UploadPhotoRunnable(photoVo, entitys));
	}

	/**
	 * 上传任务实现
	 *
	 */
	private class UploadPhotoRunnable implements Runnable {
		
		private PhotoVo photoVo;
		private MultipartEntity entitys;
		/**
		 * Initializers run when excuteUploadFile constructs the task on the calling thread, so
		 * this is the total computed just before submission.
		 */
		private long totalSize = ImageUploadHandler.this.totalSize;
		
		public UploadPhotoRunnable(PhotoVo photoVo,MultipartEntity entitys) {
			this.photoVo = photoVo;
			this.entitys = entitys;
		}

		@Override
		public void run() {
			ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(entitys, new ProgressOutHttpEntity.ProgressListener() {
				
				@Override
				public void transferred(long transferedBytes) {
					// 100 * transferedBytes is long arithmetic before the int cast. Example with
					// totalSize 200000: 50000 bytes gives 25 and is sent as is, 190000 gives 95
					// and is sent as 94, 15000 gives 7 and sends nothing.
					int pro = (int) (100 * transferedBytes / totalSize);
					Message msg = new Message();
					msg.what = TYPE_UPLOAD_PROGRESS;
					UploadPhotoVo uploadPhotoVo = new UploadPhotoVo(); 
					uploadPhotoVo.setIsSuccess(false);
					uploadPhotoVo.setPhotoVo(photoVo);
					
					// Values of 10 or below are dropped, and anything from 90 up, including values
					// past 100 from the underestimated total, is held at 94 so that only the
					// finish message shows 100.
					if (pro > 10 && pro <90) {
						uploadPhotoVo.setProgress(pro);
						msg.obj = uploadPhotoVo;
						sendMessage(msg);
					
					} else if (pro >= 90) {
						uploadPhotoVo.setProgress(94);
						msg.obj = uploadPhotoVo;
						sendMessage(msg);
					}
				}
			}); 
			
			// A thrown upload counts as failed, so the finish message is always sent.
			boolean isSuccess = false;
			try {
				// The boolean from uploadEntity is the only success signal passed on to the finish
				// message.
				isSuccess = fileUpDownNetDao.uploadEntity(context, progressHttpEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = TYPE_UPLOAD_FINISH;
			UploadPhotoVo uploadPhotoVo = new UploadPhotoVo(); 
			uploadPhotoVo.setIsSuccess(isSuccess);
			uploadPhotoVo.setPhotoVo(photoVo);
			uploadPhotoVo.setProgress(100);
			msg.obj = uploadPhotoVo;
			// sendMessage queues to this handler, so handleMessage and finishUploadFile run on the
			// handler's thread, not on the pool thread.
			sendMessage(msg);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case TYPE_UPLOAD_PROGRESS:
			
			UploadPhotoVo uploadPhotoVo = (UploadPhotoVo) msg.obj;
			int progress = uploadPhotoVo.getProgress();
			System.out.println("====> 上传进度.." + progress);
			finishUploadFile(false, uploadPhotoVo.getPhotoVo(), progress);
			
			break;
			
		case TYPE_UPLOAD_FINISH:
			
			UploadPhotoVo resPhotoVo = (UploadPhotoVo) msg.obj;
			boolean isSuccess = resPhotoVo.getIsSuccess();
			System.out.println("====> 上传结果.." + isSuccess);
			if (isSuccess) {
				finishUploadFile(isSuccess, resPhotoVo.getPhotoVo(), resPhotoVo.getProgress());
			} else {
				finishUploadFile(isSuccess, resPhotoVo.getPhotoVo(), resPhotoVo.getProgress());
			}
			break;
		}
	}
	
	/**
	 * 图片上传进度更新及完成回调
	 * @param isSuccess 上传是否成功
	 * @param photoVo 上传的图片信息
	 * @param progress 上传进度
	 */
	protected void finishUploadFile(boolean isSuccess, PhotoVo photoVo, int progress) {
	}
	
	/**
	 * 上传的图片信息封装
	 * 
	 */
	private class UploadPhotoVo implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean isSuccess;
		private PhotoVo photoVo;
		private int progress;
		
		public boolean getIsSuccess() {
			return isSuccess;
		}
		public void setIsSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}
		public PhotoVo getPhotoVo() {
			return photoVo;
		}
		public void setPhotoVo(PhotoVo photoVo) {
			this.photoVo = photoVo;
		}
		public int getProgress() {
			return progress;
		}
		public void setProgress(int progress) {
			this.progress = progress;
		}
		
	}
	
	
}
