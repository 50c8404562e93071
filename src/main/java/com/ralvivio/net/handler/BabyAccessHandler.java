/*
 * Fetches a child's term records and end-of-term evaluations and submits a parent's home
 * evaluation, running each request on the application's shared executor. Each excute* method fills
 * nameValuePairs with the parent id and cookie from UserInfoSP plus request-specific fields, then
 * queues the matching runnable. The runnable calls BabyAccessNetDao and posts a message whose what
 * is the TYPE_* code and whose obj is the result; handleMessage casts obj back and calls the
 * matching finish* hook on the Handler's thread. Every hook except finishAddPeriodHome is empty
 * and waits for a subclass to override it. finishAddPeriodHome closes the request dialog that
 * excuteAddPeriodHome opened.
 */
package com.ralvivio.net.handler;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralvivio.application.MyApplication;
import com.ralvivio.dialog.DialogFactory;
import com.ralvivio.net.dao.BabyAccessNetDao;
import com.ralvivio.net.dao.imp.BabyAccessNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.PeriodSchoolRecordVo;
import com.ralvivio.vo.PeriodSettingVo;
import com.ralvivio.vo.TermRecordVo;
import com.ralvivio.vo.TermVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**宝宝成长档案异步任务
 */
public class BabyAccessHandler extends Handler {
	
	/**
	 * Each code is the Message.what set by one runnable and read by handleMessage; the two must
	 * stay in step.
	 */
	public static final int TYPE_GET_TERM_LIST           = 1;// 获取学期列表
	public static final int TYPE_GET_TERM_RECORD         = 2;// 获取宝宝学期记录
	public static final int TYPE_GET_PERIOD_SCHOOL_LIST  = 3;// 获取期末在校评语列表
	public static final int TYPE_GET_PERIOD_HOME_LIST    = 4;// 获取期末在家评估列表
	public static final int TYPE_GET_PERIOD_SETTING      = 5;// 获取期末在家评价配置
	public static final int TYPE_ADD_PERIOD_HOME         = 6;// 提交在家评价
	private Context               context ;
	/**
	 * Each excute* replaces this list, and the runnable it queues keeps the list it was made with,
	 * so several requests may be pending at a time.
	 */
	private List<NameValuePair> nameValuePairs ;
	private UserInfoSP userInfoSP;
	private ExecutorService       executorService;
	private BabyAccessNetDao      babyAccessNetDao;
	private Dialog                loadingDialog = null; // 请求提示控件
	/**
	 * Must run on a Looper thread, and the application context must be a MyApplication, because of
	 * the cast below.
	 */
	public BabyAccessHandler(Context context) {
		this.context = context;
		babyAccessNetDao = new BabyAccessNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
		executorService=((MyApplication)context.getApplicationContext()).getExecutorService();
	}
	
	/**
	 * Sends only the parent id and cookie.
	 */
	public void excuteGetTermList(){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie",userInfoSP.getCookie()));
		executorService.execute(new getTermListRunnable());
	}
	
	/**
	 * termVos is null when the request threw.
	 */
	protected  void finishGetTermList(List<TermVo> termVos){
		
	}
	public void excuteGetTermRecord(TermVo termVo){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie",userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("year", termVo.getYear()));
		nameValuePairs.add(new BasicNameValuePair("term",termVo.getTerm()));
		// The page number and page size are fixed at "1", while the list requests take requestNO
		// from the caller.
		nameValuePairs.add(new BasicNameValuePair("requestNO", "1"));
		nameValuePairs.add(new BasicNameValuePair("pagesize","1"));
		executorService.execute(new getTermRecordRunnable());
	}
	
	/**
	 * termRecordVo is null when the request threw.
	 */
	protected void finishGerTermRecord(TermRecordVo termRecordVo){
		
	}
	
	/**
	 * requestNO is sent as text, and no pagesize is sent.
	 */
	public void excuteGetPeriodSchoolList(TermVo termVo,int requestNO){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie",userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("year", termVo.getYear()));
		nameValuePairs.add(new BasicNameValuePair("term",termVo.getTerm()));
		nameValuePairs.add(new BasicNameValuePair("requestNO",String.valueOf(requestNO)));
		executorService.execute(new getPeriodSchoolListRunnable());
	}
	protected void finishGetPeriodSchoolList(List<PeriodSchoolRecordVo> periodSchoolRecordVos){
		
	}
	
	/**
	 * Sends the same fields as the school list request but is handled by the home-list runnable.
	 */
	public void excuteGetPeriodHomeList(TermVo termVo,int requestNO){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie",userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("year", termVo.getYear()));
		nameValuePairs.add(new BasicNameValuePair("term",termVo.getTerm()));
		nameValuePairs.add(new BasicNameValuePair("requestNO",String.valueOf(requestNO)));
		executorService.execute(new getPeriodHomeListRunnable());
	}

	/**
	 * The list is null when the request threw.
	 */
	protected void finishGetPeriodHomeList(List<PeriodHomeRecordVo> periodHomeRecordVos){
		
	}
	/**
	 * Sends only the parent id and cookie.
	 */
	public void excuteGetPeriodSetting(){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie",userInfoSP.getCookie()));
		executorService.execute(new getPeriodSettingRunnable());
	}
	protected void finishGetPeriodSetting(PeriodSettingVo periodSettingVo){
		
	}
	
	/**
	 * Each evaluation field is sent under the key the server reads, with its case kept as written,
	 * for example "ParentComment".
	 */
	public void excuteAddPeriodHome(PeriodHomeRecordVo periodHomeRecordVo){
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie",userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("beginDate",periodHomeRecordVo.getBeginDate()));
	    nameValuePairs.add(new BasicNameValuePair("endDate",periodHomeRecordVo.getEndDate()));
	    nameValuePairs.add(new BasicNameValuePair("goodManners",periodHomeRecordVo.getGoodManners()));
	    nameValuePairs.add(new BasicNameValuePair("noPiddle",periodHomeRecordVo.getNoPiddle())); 
	    nameValuePairs.add(new BasicNameValuePair("canPack",periodHomeRecordVo.getCanPack()));
	    nameValuePairs.add(new BasicNameValuePair("loveClean",periodHomeRecordVo.getLoveClean()));  
	    nameValuePairs.add(new BasicNameValuePair("reason",periodHomeRecordVo.getReason()));
	    nameValuePairs.add(new BasicNameValuePair("respectElders",periodHomeRecordVo.getRespectElders()));  
	    nameValuePairs.add(new BasicNameValuePair("sleepInHome",periodHomeRecordVo.getSleepInHome()));  
	    nameValuePairs.add(new BasicNameValuePair("canExpress",periodHomeRecordVo.getCanExpress()));  
	    nameValuePairs.add(new BasicNameValuePair("loveObserve",periodHomeRecordVo.getLoveObserve())); 
	    nameValuePairs.add(new BasicNameValuePair("ParentComment",periodHomeRecordVo.getParentComment()));   
	    // The dialog is shown before the request is queued, so it covers the whole request until
	    // finishAddPeriodHome closes it.
	    loadingDialog = DialogFactory.creatRequestDialog(context, "正在发表评估....");
	    loadingDialog.show();
	    executorService.execute(new addPeridHomeRunnable());
	}
	/**
	 * The dialog closes on both success and failure; failure shows no message.
	 */
	protected void finishAddPeriodHome(boolean isSuccess){
		if(isSuccess){
			Toast.makeText(context, "评估成功", Toast.LENGTH_SHORT).show();
		}
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TYPE_GET_TERM_LIST:
			// An unchecked cast; each runnable puts the matching result type under its own code.
			List<TermVo> termVos = (List<TermVo>)msg.obj;
			finishGetTermList(termVos);
			break;
		case TYPE_GET_TERM_RECORD:
			TermRecordVo termRecordVo = (TermRecordVo)msg.obj;
			finishGerTermRecord(termRecordVo);
			break;
		case TYPE_GET_PERIOD_SCHOOL_LIST:
			List<PeriodSchoolRecordVo> periodSchoolRecordVos = (List<PeriodSchoolRecordVo>)msg.obj;
			finishGetPeriodSchoolList(periodSchoolRecordVos);
			break;
		case TYPE_GET_PERIOD_HOME_LIST:
			List<PeriodHomeRecordVo> periodHomeRecordVos = (List<PeriodHomeRecordVo>)msg.obj;
			finishGetPeriodHomeList(periodHomeRecordVos);
			break;
		case TYPE_GET_PERIOD_SETTING:
			PeriodSettingVo periodSettingVo = (PeriodSettingVo)msg.obj;
			finishGetPeriodSetting(periodSettingVo);
			break;
		case TYPE_ADD_PERIOD_HOME:
			// Unboxing is safe here because addPeridHomeRunnable always stores an autoboxed
			// primitive, never null.
			boolean isSuccess = (Boolean)msg.obj;
			finishAddPeriodHome(isSuccess);
			break;
		default:
			break;
		}
	}
	
	private class getTermListRunnable implements Runnable{
		/**
		 * The field initializer runs when excute* builds the runnable, so it captures the list
		 * filled just before.
		 */
		private List<NameValuePair> nameValuePairs = BabyAccessHandler.this.nameValuePairs;
		@Override
		public void run() {
			List<TermVo> termVos = null;
			// When the list is null, no message is sent and the hook is not called.
			if(nameValuePairs !=null){
				try {
					termVos = babyAccessNetDao.getTermList(context,nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even after an exception, so the hook still runs with null.
				Message msg = new Message();
				msg.what = TYPE_GET_TERM_LIST;
				msg.obj =termVos;
				sendMessage(msg);
			}
		}
	}
	
	private class getTermRecordRunnable implements Runnable{
		/**
		 * Captured when the runnable is built, like the other runnables.
		 */
		private List<NameValuePair> nameValuePairs = BabyAccessHandler.this.nameValuePairs;
		@Override
		public void run() {
			TermRecordVo termRecordVo = null;
			if(nameValuePairs !=null){
				try {
					termRecordVo = babyAccessNetDao.getTermRecord(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent with a null record when the request failed.
				Message msg = new Message();
				msg.what = TYPE_GET_TERM_RECORD;
				msg.obj =termRecordVo;
				sendMessage(msg);
			}
		}
	}
	
	private class getPeriodSchoolListRunnable implements Runnable{
		private List<NameValuePair> nameValuePairs = BabyAccessHandler.this.nameValuePairs;
		@Override
		public void run() {
			List<PeriodSchoolRecordVo> schoolRecordVos = null;
			if(nameValuePairs !=null){
				try {
					schoolRecordVos = babyAccessNetDao.getPeriodSchoolList(context,nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent with a null list when the request failed.
				Message msg = new Message();
				msg.what = TYPE_GET_PERIOD_SCHOOL_LIST;
				msg.obj =schoolRecordVos;
				sendMessage(msg);
			}
		}
	}
	
	private class getPeriodHomeListRunnable implements Runnable{
		private List<NameValuePair> nameValuePairs = BabyAccessHandler.this.nameValuePairs;
		@Override
		public void run() {
			List<PeriodHomeRecordVo>  homeRecordVos = null;
			if(nameValuePairs !=null){
				try {
					homeRecordVos = babyAccessNetDao.getPeriodHomeList(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent with a null list when the request failed.
				Message msg = new Message();
				msg.what = TYPE_GET_PERIOD_HOME_LIST;
				msg.obj =homeRecordVos;
				sendMessage(msg);
			}
		}
	}
	
	private class getPeriodSettingRunnable implements Runnable{
		private List<NameValuePair> nameValuePairs = BabyAccessHandler.this.nameValuePairs;
		@Override
		public void run() {
			PeriodSettingVo settingVo = null;
			if(nameValuePairs !=null){
				try {
					settingVo = babyAccessNetDao.getPeriodSetting(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent with a null setting when the request failed.
				Message msg = new Message();
				msg.what = TYPE_GET_PERIOD_SETTING;
				msg.obj =settingVo;
				sendMessage(msg);
			}
		}
	}
	private class addPeridHomeRunnable implements Runnable{
		private List<NameValuePair> nameValuePairs = BabyAccessHandler.this.nameValuePairs;
		@Override
		public void run() {
			// Stays false when the DAO throws, so a failure reaches finishAddPeriodHome as false.
			boolean isSuccess = false;
			if(nameValuePairs !=null){
				try {
					isSuccess = babyAccessNetDao.addPeroidHome(context, nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = TYPE_ADD_PERIOD_HOME;
				// Autoboxed to a Boolean, which handleMessage unboxes.
				msg.obj =isSuccess;
				sendMessage(msg);
			}
		}
	}
}
