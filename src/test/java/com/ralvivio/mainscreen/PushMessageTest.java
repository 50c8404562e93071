/*
 * Feeds JPush notification broadcasts into the app and follows each message through the
 * DbPushMessageHelper store, the notification it raises, the rows and unread badge of the main
 * screen's message centre, and the screen each message opens. Setup starts JPushService for user
 * 12 so that pushes are stored under that alias, then clears the record of started services. push
 * builds the JSON extra and broadcasts it; describe turns an opened intent into a sorted one-line
 * string so a whole intent is compared in one assert. The message centre is reached by opening
 * MainActivity and finding MainMessageFragment among the child fragments of the main container.
 */
package com.ralvivio.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.BaseMessageActivity;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.main.MainMessageFragment;
import com.ralvivio.activity.websms.SMSActivity;
import com.ralvivio.db.DbPushMessageHelper;
import com.ralvivio.db.Db_message;
import com.ralvivio.net.asynctask.LoginOutAsyncTask;
import com.ralvivio.service.JPushService;
import com.ralvivio.sharepreferences.JPushInfoSP;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.ResourceVo;
import com.ralvivio.vo.SmsVo;

import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push messages: delivered to JPushReceiver as the push service broadcasts
 * them, stored, notified, listed in the message centre and marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * One day in the server's date format; times add hour and minute to it, and swipes are merged
     * by this day part.
     */
    private static final String DAY = "2024年05月06日";

    private Application app;
    private DbPushMessageHelper store;
    /**
     * Set only by tests that open a screen, so tearDown checks it for null.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        // The same store the app writes to, read directly to check rows.
        store = DbPushMessageHelper.getInstance(app);
        // Starting the service with user id 12 gives stored messages alias 12, as the first test's
        // row shows.
        Robolectric.buildService(JPushService.class,
                new Intent().putExtra(JPushService.PUSH_USER_ID_KEY, "12")).create().startCommand(0, 1);
        // Clears the start above so the login test waits for a service start that only its login
        // causes.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pushIsStoredAndNotifiedWithItsScreen() throws Exception {
        push("4", "园所短信", DAY + "09时15分", "明天带水壶", "7");
        List<Db_message> messages = store.queryAllMessageOrderDescID();
        assertEquals(1, messages.size());
        Db_message message = messages.get(0);
        // Fields are joined with | in the order alias, type, title, content, time, count, tsid; a
        // new message has unread count 1.
        assertEquals("12|4|园所短信|明天带水壶|" + DAY + "09时15分|1|7", message.getMessage_alias() + "|"
                + message.getMessage_type() + "|" + message.getMessage_title() + "|" + message.getMessage_content()
                + "|" + message.getMessage_time() + "|" + message.getMessage_count() + "|" + message.getMessage_tsid());

        // The notification id is the message type, so type 4 is posted as id 4.
        Notification notification = shadowOf(notificationManager()).getNotification(4);
        assertEquals("家长端", shadowOf(notification).getContentTitle().toString());
        assertEquals("明天带水壶", shadowOf(notification).getContentText().toString());
        // The saved intent is what a tap on the notification starts; it carries the row's database
        // id so the opened screen can find that row.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("SMSActivity key_sms_vo=7 key_string=sms_detail key_to_main=true", describe(opens));
        assertEquals(message.getId().longValue(), opens.getLongExtra("key_message_db_id", 0));
    }

    @Test
    public void swipeMessagesOfOneDayAreMergedIntoOneRow() throws Exception {
        // Opened before any push, so the list must refresh itself while it is shown.
        RecyclerView list = openMessageCentre();
        // Message rows start at position 1; with no messages, row 1 shows a placeholder title.
        assertEquals("暂无消息", rowText(list, 1, R.id.tv_msg_title));
        // The second swipe of the same day updates the first row, raising its count to 2 instead
        // of adding a row.
        push("3", "刷卡", DAY + "08时10分", "入园", "");
        push("3", "刷卡", DAY + "17时30分", "离园", "");
        assertEquals("2", rowText(list, 1, R.id.tv_msg_count));
        // The badge is the unread total shown on the message tab.
        assertEquals("2", badge());
        // A filled row shows its time, content and icon views.
        for (int id : new int[] { R.id.tv_msg_time, R.id.tv_msg_content, R.id.iv_msg_heard }) {
            assertEquals(View.VISIBLE, row(list, 1).findViewById(id).getVisibility());
        }
        // A swipe on the next day, and one whose time is not in the dated form, each start a new
        // row rather than merging.
        push("1", "班级新闻", DAY + "18时00分", "运动会", "9");
        push("3", "刷卡", "2024年05月07日08时05分", "入园", "");
        push("3", "刷卡", "昨天", "入园", "");
        List<Db_message> messages = store.queryAllMessageOrderDescID();
        // Four rows: the merged swipe, the class news, the next-day swipe and the undated swipe,
        // newest id first.
        assertEquals(4, messages.size());
        assertEquals("昨天 1", messages.get(0).getMessage_time() + " " + messages.get(0).getMessage_count());
        assertEquals("2024年05月07日08时05分 1", messages.get(1).getMessage_time() + " " + messages.get(1).getMessage_count());
        // The merged row keeps the content of the first swipe while its count reaches 2.
        assertEquals("入园 2", messages.get(3).getMessage_content() + " " + messages.get(3).getMessage_count());
    }

    @Test
    public void eachTypeOpensItsScreenFromTheNotificationAndTheList() throws Exception {
        // Each row holds the type, the tsid, the intent expected from the notification and, for
        // type 9 only, a different intent expected from the list; the last column is used for the
        // list. An empty tsid adds no object extra, e.g. type 5 with tsid "" opens
        // ResourceActivity without key_resource_vo, and with tsid 6 adds key_resource_vo=6.
        String[][] types = {
                { "1", "9", "ArticleActivity key_article_type=2 key_article_vo=9 key_string=article_detail key_to_main=true" },
                { "2", "", "ArticleActivity key_article_type=1" },
                { "3", "", "SwipeActivity key_to_main=true" },
                { "4", "7", "SMSActivity key_sms_vo=7 key_string=sms_detail key_to_main=true" },
                { "5", "", "ResourceActivity key_string=resource_detail key_to_main=true" },
                { "5", "6", "ResourceActivity key_resource_vo=6 key_string=resource_detail key_to_main=true" },
                { "6", "", "BabyAccessActivity key_to_main=true" },
                { "7", "5", "AlbumActivity key_string=selete_picture key_to_main=true selete_picture_position=5" },
                { "8", "3", "SMSActivity key_sms_vo=3 key_string=sms_detail key_to_main=true" },
                { "9", "", "AlbumActivity key_string=selete_picture key_to_main=true selete_picture_position=0",
                        "AlbumActivity key_string=selete_picture key_to_main=true" },
                { "10", "4", "ArticleActivity key_article_type=3 key_article_vo=4 key_string=diary_detail key_to_main=true" } };
        for (String[] type : types) {
            // Cleared each round so getNotification reads only the one just posted.
            notificationManager().cancelAll();
            push(type[0], "标题" + type[0], DAY + "10时00分", "内容", type[1]);
            Intent opens = shadowOf(shadowOf(notificationManager()).getNotification(Integer.parseInt(type[0]))
                    .contentIntent).getSavedIntent();
            assertEquals(type[2], describe(opens));
            // The newest stored row is the one just pushed, and its id must ride on the intent.
            assertEquals(store.queryAllMessageOrderDescID().get(0).getId().longValue(),
                    opens.getLongExtra("key_message_db_id", 0));
            // Every target screen must extend BaseMessageActivity.
            assertTrue(type[2], BaseMessageActivity.class.isAssignableFrom(Class.forName(
                    opens.getComponent().getClassName())));
        }
        notificationManager().cancelAll();
        // A type 0 message is stored but posts no notification.
        push("0", "系统", DAY + "10时00分", "内容", "");
        assertEquals(0, shadowOf(notificationManager()).size());
        // One row per table entry plus the type 0 row; the two type 5 entries have different tsids
        // and stay separate.
        assertEquals(types.length + 1, store.queryAllMessageOrderDescID().size());

        RecyclerView list = openMessageCentre();
        // The list is newest first and leaves out the type 0 row, so position i+1 holds table
        // entry types.length-1-i.
        for (int i = 0; i < types.length; i++) {
            String[] type = types[types.length - 1 - i];
            tap(list, i + 1);
            assertEquals(type[type.length - 1], describe(shadowOf(controller.get()).getNextStartedActivity()));
        }
    }

    @Test
    public void messageCentreListsNewestFirstWithUnreadCountsAndMarksOpenedOnesRead() throws Exception {
        push("1", "班级新闻", DAY + "08时00分", "运动会", "21");
        push("0", "系统", DAY + "08时05分", "维护", "");
        push("3", "刷卡", DAY + "08时10分", "入园", "");
        push("4", "园所短信", DAY + "09时15分", "明天带水壶", "7");
        push("3", "刷卡", DAY + "17时30分", "离园", "");
        // Kept so that SMSActivity can later be opened as a tap on the notification would open it.
        Intent fromNotification = shadowOf(shadowOf(notificationManager()).getNotification(4).contentIntent)
                .getSavedIntent();

        RecyclerView list = openMessageCentre();
        // The type 0 message is stored but not listed, so the three listed messages sit at
        // positions 1 to 3 of 4.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("园所短信", rowText(list, 1, R.id.tv_msg_title));
        assertEquals("刷卡", rowText(list, 2, R.id.tv_msg_title));
        assertEquals("2", rowText(list, 2, R.id.tv_msg_count));
        assertEquals("班级新闻", rowText(list, 3, R.id.tv_msg_title));
        // 4 unread: 1 class news, 2 merged swipes and 1 short message; the type 0 message is not
        // counted.
        assertEquals("4", badge());

        // Tapping the class news row opens its article with tsid 21 and clears that row's count,
        // so the badge goes from 4 to 3 and the count view hides.
        tap(list, 3);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("21", ((ArticleVo) opened.getSerializableExtra("key_article_vo")).getArticleID());
        assertEquals("3", badge());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.tv_msg_count).getVisibility());

        // Creating SMSActivity from the notification's intent clears its row's count through
        // key_message_db_id without any tap in the list.
        Robolectric.buildActivity(SMSActivity.class, fromNotification).create();
        MainScreenSupport.idle();
        assertEquals("0", store.queryMessage(fromNotification.getLongExtra("key_message_db_id", 0))
                .getMessage_count());
        // The badge drops from 3 to 2; tapping the swipe row then clears its 2, and an empty badge
        // means it is hidden.
        assertEquals("2", badge());
        tap(list, 2);
        assertEquals("", badge());
    }

    @Test
    public void loginSetsThePushAliasAndLogoutClearsIt() throws Exception {
        // Clears stored push info so the alias checks below can only pass from what this login
        // sets.
        JPushInfoSP.getSingleInstance(app).cleearInfo();
        ServerTestSupport.server();
        UserInfoSP user = UserInfoSP.getSingleInstance(app);
        user.setAccount(ServerTestSupport.ACCOUNT);
        user.setPassword(ServerTestSupport.PASSWORD);
        // Login runs off the main thread, so the test waits up to 10 seconds for the service start
        // it leads to.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final Application application = app;
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(application).peekNextStartedService() != null;
            }
        }, 10000));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(JPushService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a service start, so the service is built and started by hand.
        Robolectric.buildService(JPushService.class, service).create().startCommand(0, 1);
        assertEquals("12", JPushInfoSP.getSingleInstance(app).getAlias());
        assertTrue(JPushInfoSP.getSingleInstance(app).isAlias());
        // Stores a message so logout can be seen to empty the store.
        push("4", "园所短信", DAY + "09时15分", "明天带水壶", "7");

        // Logout runs asynchronously; an empty store is the sign it has finished, and only then
        // are alias and account checked as blank.
        new LoginOutAsyncTask(controller.get()).execute();
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return store.queryAllMessageOrderDescID().isEmpty();
            }
        }, 10000));
        assertEquals("", JPushInfoSP.getSingleInstance(app).getAlias());
        assertEquals("", user.getAccount());
    }

    @Test
    public void storeFindsMessagesByTheirKeysAndSwipeDays() {
        // insert returns the new row's id.
        long swipe = store.insert(new Db_message(null, "12", "3", "刷卡", "入园", DAY + "08时10分", "1", ""));
        store.insert(new Db_message(null, "12", "4", "短信", "通知", DAY + "09时00分", "1", "7"));
        // A lookup by date matches any time on the same day, so 23时59分 still finds the 08时10分
        // swipe; another day, or a dash-separated time, finds nothing.
        assertEquals(swipe, store.queryReadCardMessageByDate(DAY + "23时59分").getId().longValue());
        assertNull(store.queryReadCardMessageByDate("2024年05月05日08时10分"));
        assertNull(store.queryReadCardMessageByDate("2024-05-06 08:10"));
        // The four-key lookup needs alias, type, time and tsid all equal, so tsid 8 finds nothing.
        assertEquals("短信", store.queryMessage("12", "4", DAY + "09时00分", "7").getMessage_title());
        assertNull(store.queryMessage("12", "4", DAY + "09时00分", "8"));
        Db_message message = store.queryMessage(swipe);
        // update writes the changed count back under the same id.
        message.setMessage_count("0");
        store.update(message);
        assertEquals("0", store.queryMessage(swipe).getMessage_count());
        assertEquals(2, store.queryAllMessageOrderDescID().size());
    }

    private void push(String msgType, String title, String time, String content, String tsid) throws Exception {
        // The keys the receiver reads from EXTRA_EXTRA.
        JSONObject extra = new JSONObject().put("msgType", msgType).put("title", title).put("time", time)
                .put("content", content).put("tsid", tsid);
        // Addressed with the app's package and, as its category, the package name, as the push
        // service sends it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()));
        // Called after each broadcast so callers assert on what the receiver has done.
        MainScreenSupport.idle();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private RecyclerView openMessageCentre() throws Exception {
        controller = MainScreenSupport.openMain();
        // The message fragment sits in the child manager of the fragment in main_container, so the
        // activity's own manager cannot find it; its view is the RecyclerView itself.
        for (Fragment fragment : controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.main_container).getChildFragmentManager().getFragments()) {
            if (fragment instanceof MainMessageFragment) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("no message centre");
    }

    private View row(RecyclerView list, int position) {
        // Measured 20000 px tall and laid out so every row is bound;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void tap(RecyclerView list, int position) {
        // The click target is the row's rl_main_message layout, not the item view.
        row(list, position).findViewById(R.id.rl_main_message).performClick();
        MainScreenSupport.idle();
    }

    private String badge() {
        TextView badge = (TextView) controller.get().findViewById(R.id.tv_tab_msg_count);
        // A hidden badge reads as empty, so a fully read list compares to "".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The screen an intent opens and its extras, but the message id, in key order. */
    private static String describe(Intent intent) {
        // Keeps only the simple class name by dropping everything up to the last dot.
        StringBuilder text = new StringBuilder(intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        Bundle extras = intent.getExtras();
        // The TreeSet sorts the keys, so expected strings list extras in alphabetical order.
        for (String key : new TreeSet<String>(extras.keySet())) {
            Object value = extras.get(key);
            // Value objects are reduced to their id, e.g. an ArticleVo for tsid 9 prints
            // key_article_vo=9.
            if (value instanceof ArticleVo) {
                value = ((ArticleVo) value).getArticleID();
            } else if (value instanceof SmsVo) {
                value = ((SmsVo) value).getID();
            } else if (value instanceof ResourceVo) {
                value = ((ResourceVo) value).getId();
            }
            // The database id differs from run to run, so it is left out here and checked on its
            // own.
            if (!key.equals("key_message_db_id")) {
                text.append(' ').append(key).append('=').append(value);
            }
        }
        return text.toString();
    }
}
