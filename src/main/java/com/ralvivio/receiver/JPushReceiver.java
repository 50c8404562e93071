/*
 * Handles JPush broadcasts, acting only when a notification arrives. It parses the JSON string in
 * the push extras (msgType, title, time, content, tsid) and stores it through DbPushMessageHelper
 * as a Db_message tagged with the alias from JPushInfoSP. It then shows a system notification
 * whose tap intent opens the screen chosen by msgType, and posts the "type_update_message"
 * EventBus event so count displays can refresh. handleNotificationClick applies the same
 * type-to-screen mapping, but first resets the stored row's count to "0" and starts the activity
 * directly.
 */
package com.ralvivio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.ralvivio.activity.R;
import com.ralvivio.activity.album.AlbumActivity;
import com.ralvivio.activity.article.ArticleActivity;
import com.ralvivio.activity.babyaccess.BabyAccessActivity;
import com.ralvivio.activity.resource.ResourceActivity;
import com.ralvivio.activity.swipecard.SwipeActivity;
import com.ralvivio.activity.websms.SMSActivity;
import com.ralvivio.db.DbPushMessageHelper;
import com.ralvivio.db.Db_message;
import com.ralvivio.eventbus.Event;
import com.ralvivio.sharepreferences.JPushInfoSP;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.ResourceVo;
import com.ralvivio.vo.SmsVo;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver 
{
	private static final String TAG = "JPush";
	
	/**
	 * Keys read from the JSON object in the push extras. optString returns an empty string for a
	 * missing key, so msgType and tsid are never null and the equals checks below compare against
	 * "".
	 */
	private static final String MSG_TYPE_KEY = "msgType";
	private static final String TITLE_TYPE_KEY = "title";
	private static final String TIME_TYPE_KEY = "time";
	private static final String CONTENT_TYPE_KEY = "content";
	private static final String TSID_TYPE_KEY = "tsid";
	
	/**
	 * Dispatches on the broadcast action. Only ACTION_NOTIFICATION_RECEIVED leads to any work;
	 * every other listed JPush action, and any unlisted one, falls through with nothing done.
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();	
		// 只处理收到通知的广播，其余广播不做处理
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) 
		{
		} 
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) 
		{
		} 
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) 
		{
			handleNotificationGet(context, bundle);
		} 
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) 
		{
		} 
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) 
		{
		} 
		else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) 
		{
		} 
	}
	
	/**
	 * Turns a received notification into a stored message row plus a system notification. The
	 * order is: parse extras, merge or insert the row, build the notification, pick a target
	 * Intent, then notify and post the refresh event. Types "1" to "10" produce a notification;
	 * any other type is still inserted as a row but shows nothing and posts no event.
	 */
	private void handleNotificationGet(Context context, Bundle bundle)
	{
		String value = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// An absent or empty extras string leaves nothing to parse, so no row is written and no
		// notification is shown.
		if(value == null || value.length() == 0)
		{
			return;
		}
		JSONObject root;
		try {
			root = new JSONObject(value);
			String msgType = root.optString(MSG_TYPE_KEY);
			String title = root.optString(TITLE_TYPE_KEY);
			// time is the date key for the type "3" merge lookup, and in the click path it is part
			// of the key used to find the stored row again.
			String time = root.optString(TIME_TYPE_KEY);
			String content = root.optString(CONTENT_TYPE_KEY);
			String tsid = root.optString(TSID_TYPE_KEY);
			
			
			// The alias is stored on each new row, and in the click path it is combined with type,
			// time and tsid to look that row back up.
			JPushInfoSP jpushInfoSP = JPushInfoSP.getSingleInstance(context.getApplicationContext());
			String alias = jpushInfoSP.getAlias();
			Db_message message;
			// Only type "3" is merged by date. Every other type inserts a new row whose count
			// starts at "1".
			if(msgType.equals("3"))
			{
				// 刷卡消息，要判断，若是同一天，需要转化为一条消息， 消息的条数需要累计增加
				Db_message messageTmp = DbPushMessageHelper.getInstance(context).queryReadCardMessageByDate(time);
				// A type "3" message on a date that already has one is folded into the existing
				// row. The stored count must be a decimal string: "2" becomes "3". The early
				// return means no new row or notification; the update event still refreshes the count.
				if(messageTmp != null)
				{
					// 设置条数
					int messageCount = Integer.parseInt(messageTmp.getMessage_count());
					messageCount += 1;
					messageTmp.setMessage_count(messageCount + "");
					
					DbPushMessageHelper.getInstance(context).update(messageTmp);
					EventBus.getDefault().post(new Event.BaseEvent("type_update_message"));
					return;
				}
				else
				{
					message = new Db_message(null, alias, msgType, title, content, time,  "1", tsid);//默认为1
				}
			}
			else
			{
				message = new Db_message(null, alias, msgType, title, content, time,  "1", tsid);//默认为1
			}
			// 添加到数据库
			long rowID = DbPushMessageHelper.getInstance(context.getApplicationContext()).insert(message);
			
			//设置点击之后的响应activity
			Intent intent = null;
	                		
			// 开启一个Notification 
			NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
			// 设置标题
			mBuilder.setContentTitle(context.getString(R.string.app_name));
			// 设置文本
			mBuilder.setContentText(content);
			// 设置小图标
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			// 设置自动取消
			mBuilder.setAutoCancel(true);
			//设置通知属性（声音、LED闪光、振动）为系统默认值
		    mBuilder.setDefaults(Notification.DEFAULT_ALL);
			// These branches map msgType to a screen. Types "1", "2" and "10" open ArticleActivity
			// with article type "2", "1" and "3". Types "4" and "8" open SMSActivity, "7" and "9"
			// open AlbumActivity, and "3", "5" and "6" open the swipe, resource and baby-access
			// screens. The detail extras (a key_string plus a VO carrying tsid) are added only
			// when tsid is non-empty.
			if(msgType.equals("1"))
			{
				intent = new Intent(context, ArticleActivity.class);
				intent.putExtra("key_article_type", "2");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// For the article types, key_to_main is set only together with a detail target.
				// With an empty tsid, the intent carries just the article type and flags.
				if(tsid != null && tsid.length() != 0)
				{
					ArticleVo articleVo = new ArticleVo();
					articleVo.setArticleID(tsid);
					intent.putExtra("key_string", "article_detail");
					intent.putExtra("key_article_vo", articleVo);
					intent.putExtra("key_to_main", true);
				}
			}
			else if(msgType.equals("2"))
			{
				intent = new Intent(context, ArticleActivity.class);
				intent.putExtra("key_article_type", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(tsid != null && tsid.length() != 0)
				{
					ArticleVo articleVo = new ArticleVo();
					articleVo.setArticleID(tsid);
					intent.putExtra("key_string", "article_detail");
					intent.putExtra("key_article_vo", articleVo);
					intent.putExtra("key_to_main", true);
				}
			}
			else if(msgType.equals("3"))
			{
				intent = new Intent(context, SwipeActivity.class);
				intent.putExtra("key_to_main", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			else if(msgType.equals("4"))
			{
				intent = new Intent(context, SMSActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				if(tsid != null && tsid.length() != 0)
				{
					SmsVo smsVo = new SmsVo();
					smsVo.setID(tsid);
					intent.putExtra("key_sms_vo", smsVo);
					intent.putExtra("key_string", "sms_detail");
				}
			}
			else if(msgType.equals("5"))
			{
				intent = new Intent(context, ResourceActivity.class);
				// For type "5", key_string is set to resource_detail whether or not tsid is
				// present. The second put inside the check writes the same value.
				intent.putExtra("key_string", "resource_detail");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				if(tsid != null && tsid.length() != 0)
				{
					ResourceVo resourceVo = new ResourceVo();
					resourceVo.setId(tsid);
					intent.putExtra("key_resource_vo", resourceVo);
					intent.putExtra("key_string", "resource_detail");
				}
			}
			else if(msgType.equals("6"))
			{
				intent = new Intent(context, BabyAccessActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
			}
			else if(msgType.equals("7"))
			{
				intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("key_string", "selete_picture");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				// 根据通知信息，跳转到该照片详细界面
				if(tsid == null || tsid.length() == 0)
				{
					// An empty tsid falls back to position 0. A non-empty tsid is read as a
					// decimal picture index, so "12" opens position 12.
					tsid = "0";
				}
				int position = Integer.parseInt(tsid);
				intent.putExtra("selete_picture_position", position);
			}
			else if(msgType.equals("8"))
			{
				intent = new Intent(context, SMSActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				if(tsid != null && tsid.length() != 0)
				{
					SmsVo smsVo = new SmsVo();
					smsVo.setID(tsid);
					intent.putExtra("key_sms_vo", smsVo);
					intent.putExtra("key_string", "sms_detail");
				}
			}
			else if(msgType.equals("9"))
			{
				// Type "9" ignores tsid and always opens the album at picture position 0.
				intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("key_string", "selete_picture");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				// 根据通知信息，跳转到该照片详细界面
				intent.putExtra("selete_picture_position", 0);
			}
			else if(msgType.equals("10"))
			{
				intent = new Intent(context, ArticleActivity.class);
				intent.putExtra("key_article_type", "3");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(tsid != null && tsid.length() != 0)
				{
					ArticleVo articleVo = new ArticleVo();
					articleVo.setArticleID(tsid);
					intent.putExtra("key_string", "diary_detail");
					intent.putExtra("key_article_vo", articleVo);
					intent.putExtra("key_to_main", true);
				}
			}
			
			// Reaching this block means msgType matched one of "1" to "10", so the
			// Integer.parseInt calls below always receive a decimal string.
			if(intent != null)
			{
				
				intent.putExtra("key_message_db_id", rowID); // 传递唯一ID至信息详细， 更新点击数目条数为0
		    	
		    	//通过PendingIntent来封装生成的intent和点击消息后需要执行的动作
		    	PendingIntent mPendingIntent =PendingIntent.getActivity(context, Integer.parseInt(msgType), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    	// The msgType number is the PendingIntent request code, so with
		    	// FLAG_UPDATE_CURRENT a newer push of the same type overwrites the extras of the
		    	// earlier pending intent. For example, two type "4" pushes leave both taps
		    	// pointing at the second message's tsid and rowID.
		    	mBuilder.setContentIntent(mPendingIntent);
		   
		    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) ;
		    	// Using msgType as the notification id keeps one visible notification per type. A
		    	// new push of the same type replaces the old one rather than stacking.
		    	mNotificationManager.notify(Integer.parseInt(msgType), mBuilder.build());
		    	// 发布消息更新主页面消息数目条数
		    	Event.BaseEvent event = new Event.BaseEvent("type_update_message");
				// Posted only after the row is written, so a subscriber that re-reads the counts
				// sees the new message. The type "3" merge path posts the same event after its
				// update.
				EventBus.getDefault().post(event);
			}
			
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw JSONException here, because optString
			// never does. A malformed extras string therefore stops handling before any row is
			// written.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a readable dump of every key in the bundle, one "key:…, value:…" line per key. The
	 * notification id is read as an int, the connection-change flag as a boolean, and every other
	 * key as a string. An empty bundle yields an empty string.
	 */
	private static String printBundle(Bundle bundle) 
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) 
		{
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) 
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if (key.equals(JPushInterface.EXTRA_EXTRA)) 
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
			else 
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Handles a tap on a notification shown by JPush. It looks the stored row up by alias,
	 * msgType, time and tsid, sets its count to "0", saves it, then starts the screen for that
	 * type directly instead of through a PendingIntent. The mapping matches handleNotificationGet,
	 * except that type "9" here passes no picture position.
	 */
	private void handleNotificationClick(Context context, Bundle bundle) 
	{
		String value = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if(value == null || value.length() == 0)
		{
			return;
		}
		JSONObject root;
		try {
			root = new JSONObject(value);
			String msgType = root.optString(MSG_TYPE_KEY);
			String title = root.optString(TITLE_TYPE_KEY);
			String time = root.optString(TIME_TYPE_KEY);
			String content = root.optString(CONTENT_TYPE_KEY);
			String tsid = root.optString(TSID_TYPE_KEY);
			
			JPushInfoSP jpushInfoSP = JPushInfoSP.getSingleInstance(context.getApplicationContext());
			// The count reset below dereferences the row returned by queryMessage, so it depends
			// on the lookup finding the row written when the notification was received.
			String alias = jpushInfoSP.getAlias();
			// 查找该消息
			Db_message message = DbPushMessageHelper.getInstance(context).queryMessage(alias, msgType, time, tsid);
			// 设置为条数为0
			message.setMessage_count("0");
			// 更新改数据
			DbPushMessageHelper.getInstance(context).update(message);
			
			//设置点击之后的响应activity	
			Intent intent = null;
			if(msgType.equals("1"))
			{
				intent = new Intent(context, ArticleActivity.class);
				intent.putExtra("key_article_type", "2");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(tsid != null && tsid.length() != 0)
				{
					ArticleVo articleVo = new ArticleVo();
					articleVo.setArticleID(tsid);
					intent.putExtra("key_string", "article_detail");
					intent.putExtra("key_article_vo", articleVo);
					intent.putExtra("key_to_main", true);
				}
				// FLAG_ACTIVITY_NEW_TASK, set in every branch, is what lets startActivity be
				// called from a receiver's context, which is not an activity.
				context.startActivity(intent);
			}
			else if(msgType.equals("2"))
			{
				intent = new Intent(context, ArticleActivity.class);
				intent.putExtra("key_article_type", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(tsid != null && tsid.length() != 0)
				{
					ArticleVo articleVo = new ArticleVo();
					articleVo.setArticleID(tsid);
					intent.putExtra("key_string", "article_detail");
					intent.putExtra("key_article_vo", articleVo);
					intent.putExtra("key_to_main", true);
				}
				context.startActivity(intent);
			}
			else if(msgType.equals("3"))
			{
				intent = new Intent(context, SwipeActivity.class);
				intent.putExtra("key_to_main", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
			else if(msgType.equals("4"))
			{
				intent = new Intent(context, SMSActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				if(tsid != null && tsid.length() != 0)
				{
					SmsVo smsVo = new SmsVo();
					smsVo.setID(tsid);
					intent.putExtra("key_sms_vo", smsVo);
					intent.putExtra("key_string", "sms_detail");
				}
				context.startActivity(intent);
			}
			else if(msgType.equals("5"))
			{		
				intent = new Intent(context, ResourceActivity.class);
				intent.putExtra("key_string", "resource_detail");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				if(tsid != null && tsid.length() != 0)
				{
					ResourceVo resourceVo = new ResourceVo();
					resourceVo.setId(tsid);
					intent.putExtra("key_resource_vo", resourceVo);
					intent.putExtra("key_string", "resource_detail");
				}
				context.startActivity(intent);
			}
			else if(msgType.equals("6"))
			{
				intent = new Intent(context, BabyAccessActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				context.startActivity(intent);
			}
			else if(msgType.equals("7"))
			{
				intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("key_string", "selete_picture");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				// 根据通知信息，跳转到该照片详细界面
				if(tsid == null || tsid.length() == 0)
				{
					tsid = "0";
				}
				// As on the receive path, an empty tsid becomes position 0, and any other tsid
				// must be a decimal integer.
				int position = Integer.parseInt(tsid);
				intent.putExtra("selete_picture_position", position);
				context.startActivity(intent);
			}
			else if(msgType.equals("8"))
			{
				intent = new Intent(context, SMSActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				if(tsid != null && tsid.length() != 0)
				{
					SmsVo smsVo = new SmsVo();
					smsVo.setID(tsid);
					intent.putExtra("key_sms_vo", smsVo);
					intent.putExtra("key_string", "sms_detail");
				}
				context.startActivity(intent);
			}
			else if(msgType.equals("9"))
			{
				intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("key_string", "selete_picture");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key_to_main", true);
				// No selete_picture_position extra is added for type "9" here, whereas the receive
				// path passes 0.
				context.startActivity(intent);
			}
			else if(msgType.equals("10"))
			{
				intent = new Intent(context, ArticleActivity.class);
				intent.putExtra("key_article_type", "3");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(tsid != null && tsid.length() != 0)
				{
					ArticleVo articleVo = new ArticleVo();
					articleVo.setArticleID(tsid);
					intent.putExtra("key_string", "diary_detail");
					intent.putExtra("key_article_vo", articleVo);
					intent.putExtra("key_to_main", true);
				}
				context.startActivity(intent);
			}
			
		} catch (JSONException e) {
			// As on the receive path, only an unparsable extras string reaches here, and it does
			// so before the row lookup, so no count is reset and nothing is started.
			e.printStackTrace();
		}
	}
}
