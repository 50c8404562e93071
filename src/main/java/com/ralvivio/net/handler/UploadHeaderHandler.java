/*
 * Compresses an avatar photo and uploads it on the application's shared executor, with the user id
 * and cookie as multipart text fields. excuteUploadFile builds the body and an estimated total
 * size, then submits UploadPhotoRunnable. That task wraps the body in a progress entity, sends
 * clamped progress messages while writing and sends one finish message with the result of
 * uploadHeaderEntity. handleMessage, on the handler's looper thread, hands both kinds to the empty
 * finishUploadFile hook, which subclasses override. No album id or picture name field is sent; the
 * picture name only names the file part.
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
 * 头像上传handler，更新上传进度条
 *
 */
public class UploadHeaderHandler extends Handler {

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
	public UploadHeaderHandler(Context context) {
		this.context = context;
		userInfoSP = UserInfoSP.getSingleInstance(context);
		fileUpDownNetDao = new FileUpDownNetDaoImp();
		executorService = ((MyApplication)context.getApplicationContext()).getExecutorService();
	}
	
	/**
	 * 将图片提交给线程池
	 * @param photoVo 图片信息
	 */
	public void excuteUploadFile(PhotoVo photoVo) {
		
		// 图片压缩
		InputStream tInputStream = PhotoUploadUtil.photoCompress(photoVo.getLocUrl());
		
		// 参数封装
		MultipartEntity entitys = new MultipartEntity(); 
		// Both addPart calls follow both constructors, so an encoding failure leaves neither text
		// field in the body and only the file part is uploaded.
		try {
			StringBody parentid = new StringBody(userInfoSP.getUserId(), Charset.forName("UTF-8"));
			StringBody cookie = new StringBody(userInfoSP.getCookie(), Charset.forName("UTF-8"));
			entitys.addPart("parentid", parentid); 
			entitys.addPart("cookie", cookie); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 估算上传总大小：文本参数 + 文件
		String inputString = userInfoSP.getUserId() + userInfoSP.getCookie();
		// Only the raw text of the two fields and the compressed image are counted; boundaries and
		// part headers are not, so transferred bytes can pass this total.
		ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(inputString.getBytes());
		entitys.addPart("file",new InputStreamBody(tInputStream, "multipart/form-data",photoVo.getName()));
		long stringSize = 0;
		long fileSize = 0;
		try {
			 stringSize = tInputStringStream.available();
			 // If available() throws, fileSize stays 0 and only the text length is counted.
			 fileSize = tInputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Copied by the UploadPhotoRunnable built next, so a later call does not disturb a running
		// upload.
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
		 * Initializers run during construction in excuteUploadFile, before the executor starts the
		 * task, so this is the total computed just above.
		 */
		private long totalSize = UploadHeaderHandler.this.totalSize;
		
		public UploadPhotoRunnable(PhotoVo photoVo,MultipartEntity entitys) {
			this.photoVo = photoVo;
			this.entitys = entitys;
		}

		@Override
		public void run() {
			ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(entitys, new ProgressOutHttpEntity.ProgressListener() {
				
				@Override
				public void transferred(long transferedBytes) {
					// Long arithmetic before the int cast. Example with totalSize 80000: 40000
					// bytes gives 50 and is sent as is, 76000 gives 95 and is sent as 94, 6000
					// gives 7 and sends nothing.
					int pro = (int) (100 * transferedBytes / totalSize);
					Message msg = new Message();
					msg.what = TYPE_UPLOAD_PROGRESS;
					UploadPhotoVo uploadPhotoVo = new UploadPhotoVo(); 
					uploadPhotoVo.setIsSuccess(false);
					uploadPhotoVo.setPhotoVo(photoVo);
					
					// Values of 10 or below are dropped; 90 and above, including values past 100
					// from the underestimated total, are held at 94 so only the finish message
					// reaches 100.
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
				// The boolean from uploadHeaderEntity is the only success signal carried by the
				// finish message.
				isSuccess = fileUpDownNetDao.uploadHeaderEntity(context, progressHttpEntity);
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
			// sendMessage queues to this handler, so the hook runs on the handler's thread rather
			// than the pool thread.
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
