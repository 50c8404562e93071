/*
 * Exercises the web-article and school-message screens under Robolectric, checking what their
 * lists and detail views show. Each test starts an activity from an explicit intent, or from the
 * intent the main screen or a push receiver produced, and checks it with the same few helpers.
 * Those helpers find the fragment in fl_container_common and wait, through
 * ServerTestSupport.waitFor, until its list or detail view is filled. Rows are read only after
 * row() has measured and laid the list out, because view holders exist only after layout.
 */
package com.ralvivio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.main.MainMorePupupWindow;
import com.ralvivio.activity.webarticle.WebArtActivity;
import com.ralvivio.activity.websms.SMSActivity;
import com.ralvivio.receiver.JPushReceiver;
import com.ralvivio.vo.SmsVo;
import com.ralvivio.vo.WebArtVo;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Web articles and school messages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Set by fromMain and morePopupListsMessages. It is a field rather than a local so that the
     * anonymous condition in fromMain can read it, and so tests can take the next started intent
     * from its shadow.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, freshApp first and then logIn, so every test begins from the
        // state these two calls leave.
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
    }

    /** The interaction tile 儿童故事 lists the articles of category 44. */
    @Test
    public void interactionTileListsItsCategory() {
        // start() also asserts that the tile really targeted WebArtActivity, so a tile that opens
        // another screen fails here.
        WebArtActivity activity = start(WebArtActivity.class, fromMain(R.id.rb_tab_interaction,
                R.id.ll_interaction_children_stories));
        RecyclerView list = rows(activity, 1);
        assertEquals("儿童故事", activity.getSupportActionBar().getTitle());
        // rows() only guarantees at least one row, so this check is what makes the count exactly
        // one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("小兔子找妈妈", text(row(list, 0), R.id.tv_title));
    }

    /** The health dialog's 保健卫生 lists category 2; a row opens the article with its image. */
    @Test
    public void healthDialogArticleReadWithImage() {
        fromMain(R.id.rb_tab_interaction, R.id.ll_interaction_health_guard);
        // Index 1 is the dialog's second item. Its click starts the list activity from main, which
        // is why the intent is read from main's shadow next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        WebArtActivity activity = start(WebArtActivity.class,
                shadowOf(main).getNextStartedActivity());
        RecyclerView list = rows(activity, 2);
        assertEquals("秋季幼儿常见病预防", text(row(list, 0), R.id.tv_title));
        // The click goes to the row's rl_item_detail view, not the row itself; the detail fragment
        // then replaces the list in the same container.
        row(list, 0).findViewById(R.id.rl_item_detail).performClick();
        final View detail = detail(activity);
        // The condition holds only when the content has exactly one ImageSpan and that span's
        // drawable has level 1. The test fails if it does not hold within 10000.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                ImageSpan[] images = images(detail);
                return images.length == 1 && images[0].getDrawable().getLevel() == 1;
            }
        }, 10000));
        assertEquals("阳光幼儿园保健室", text(detail, R.id.tv_addusername));
        assertTrue(text(detail, R.id.tv_content_detail).contains("保证充足睡眠"));
    }

    /** An article left before it has loaded is not drawn, and the list is shown again. */
    @Test
    public void articleLeftBeforeItLoads() {
        // The intent carries key_article_type "2" directly, skipping the main screen; this is the
        // same list the health dialog opens.
        final WebArtActivity activity = start(WebArtActivity.class,
                new Intent(app(), WebArtActivity.class).putExtra("key_article_type", "2"));
        final RecyclerView list = rows(activity, 2);
        // The click and Back run inside one stepAndAwait on AsyncTask.THREAD_POOL_EXECUTOR, so
        // Back comes while the article's load is still pending. Its true result is asserted.
        assertTrue(ServerTestSupport.stepAndAwait(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
            @Override
            public void run() {
                row(list, 0).findViewById(R.id.rl_item_detail).performClick();
                activity.onBackPressed();
            }
        }));
        // After Back the list must be found again in the container, with its two rows, rather than
        // a half-loaded detail.
        assertEquals(2, rows(activity, 2).getAdapter().getItemCount());
    }

    /** A screen made again (as on rotation) keeps the article it showed, and Back the list. */
    @Test
    public void articleAndMessageStayOpenWhenTheScreenIsMadeAgain() {
        // The controller is kept, not just its activity, so recreate() can rebuild the screen the
        // way a rotation does.
        ActivityController<WebArtActivity> controller = Robolectric.buildActivity(
                WebArtActivity.class,
                new Intent(app(), WebArtActivity.class).putExtra("key_article_type", "2")).setup();
        row(rows(controller.get(), 2), 0).findViewById(R.id.rl_item_detail).performClick();
        // Waits for the detail before recreating, so the check after recreate is about a detail
        // that was really shown.
        detail(controller.get());
        controller.recreate();
        // controller.get() now returns the new activity instance; its fragment container must
        // again hold the detail with the same title.
        assertEquals("秋季幼儿常见病预防", text(detail(controller.get()), R.id.tv_title));
        controller.get().onBackPressed();
        assertEquals(2, rows(controller.get(), 2).getAdapter().getItemCount());

        ActivityController<SMSActivity> messages = Robolectric.buildActivity(SMSActivity.class)
                .setup();
        row(rows(messages.get(), 2), 1).findViewById(R.id.rl_item_detail).performClick();
        // Three rows means the message body plus its two replies are loaded before the screen is
        // rebuilt.
        rows(messages.get(), 3);
        messages.recreate();
        assertEquals("收到，谢谢老师。", text(row(rows(messages.get(), 3), 1),
                R.id.tv_comment_content));
    }

    /** An article the server answers with an error is no article: the error is said, no crash. */
    @Test
    public void articleErrorReplyRefused() {
        WebArtActivity activity = start(WebArtActivity.class,
                new Intent(app(), WebArtActivity.class).putExtra("key_article_type", "3"));
        rows(activity, 1);
        // A WebArtVo holding only id "999" is passed to onItemClick directly. No list row carries
        // this id, so this is the only way to request it.
        WebArtVo missing = new WebArtVo();
        missing.setId("999");
        activity.onItemClick(0, missing);
        // The wait's result is not asserted; if no dialog appears, the next line fails on the null
        // dialog instead.
        ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 10000);
        assertEquals("系统出错:文章不存在",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The detail fragment is still shown, but its content text stays the empty string instead
        // of taking the error reply.
        assertEquals("", text(detail(activity), R.id.tv_content_detail));
    }

    /** The more popup's message button lists this parent's messages, newest first. */
    @Test
    public void morePopupListsMessages() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.FROM_LOGIN_KEY, true)).setup().get();
        // The popup is built but never shown; clicking its button still starts the message list
        // from main.
        new MainMorePupupWindow(main).getContentView().findViewById(R.id.btn_more_msg)
                .performClick();
        SMSActivity activity = start(SMSActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = rows(activity, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // The two titles checked in this order are what the test takes as newest first.
        assertEquals("园长室", text(row(list, 0), R.id.tv_title));
        assertEquals("张老师", text(row(list, 1), R.id.tv_title));
    }

    /** A message opens with its replies, newest first. */
    @Test
    public void messageReadWithReplies() {
        SMSActivity activity = start(SMSActivity.class, new Intent(app(), SMSActivity.class));
        // Row 1 is the second message, the one with replies.
        row(rows(activity, 2), 1).findViewById(R.id.rl_item_detail).performClick();
        // Row 0 of the detail list is the message body, and rows 1 and 2 are its replies.
        RecyclerView detail = rows(activity, 3);
        assertEquals("明天上午有秋游活动，请给孩子穿运动鞋，带一瓶水。",
                text(row(detail, 0), R.id.tv_content_detail));
        assertEquals("收到，谢谢老师。", text(row(detail, 1), R.id.tv_comment_content));
        assertEquals("集合时间是早上八点。", text(row(detail, 2), R.id.tv_comment_content));
    }

    /** A reply is sent, shown first, and comes first in the next reply list. */
    @Test
    public void replySentShowsInNextList() {
        SMSActivity activity = start(SMSActivity.class, new Intent(app(), SMSActivity.class));
        row(rows(activity, 2), 0).findViewById(R.id.rl_item_detail).performClick();
        // The first message's detail has one row, its body, with no replies yet.
        RecyclerView detail = rows(activity, 1);
        // afternoon() is called before sending, so the reply's time can be matched against
        // AFTERNOON_HOUR below.
        ServerTestSupport.afternoon();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("一定准时参加");
        activity.findViewById(R.id.btn_comment_send).performClick();
        // Waits for the second row. The earlier detail reference is reused afterwards, so this
        // expects the same RecyclerView to be refilled, not replaced.
        rows(activity, 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("一定准时参加", text(row(detail, 1), R.id.tv_comment_content));
        // The time must be one token without spaces, one space, then AFTERNOON_HOUR followed by
        // two-digit minutes and seconds.
        assertTrue(text(row(detail, 1), R.id.tv_comment_time)
                .matches("\\S+ " + ServerTestSupport.AFTERNOON_HOUR + ":\\d\\d:\\d\\d"));

        // A new activity fetches the replies again, so this checks the reply came back from the
        // server and was not just added locally.
        SMSActivity again = start(SMSActivity.class, new Intent(app(), SMSActivity.class));
        row(rows(again, 2), 0).findViewById(R.id.rl_item_detail).performClick();
        assertEquals("一定准时参加", text(row(rows(again, 2), 1), R.id.tv_comment_content));
    }

    /** An empty reply is not sent. */
    @Test
    public void emptyReplyRefused() {
        SMSActivity activity = start(SMSActivity.class, new Intent(app(), SMSActivity.class));
        row(rows(activity, 2), 0).findViewById(R.id.rl_item_detail).performClick();
        RecyclerView detail = rows(activity, 1);
        // The comment field was never filled, so the send click carries empty text.
        activity.findViewById(R.id.btn_comment_send).performClick();
        // The condition never holds and the result is ignored, so the call only gives the click's
        // work up to 500 before the toast is read.
        ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        }, 500);
        assertEquals(activity.getString(R.string.error_comment_empty),
                ShadowToast.getTextOfLatestToast());
        // Still only the body row: no reply was added.
        assertEquals(1, detail.getAdapter().getItemCount());
    }

    /** A message pushed with its id alone is fetched by that id before it is shown. */
    @Test
    public void pushedMessageFetchedById() {
        Context context = app();
        // The receiver is called directly with a notification-received intent whose extra has
        // msgType "4" and tsid "902".
        new JPushReceiver().onReceive(context,
                new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(
                        JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"4\",\"title\":\"信息\","
                                + "\"time\":\"2015-10-15 09:00\",\"content\":\"家长会\","
                                + "\"tsid\":\"902\"}"));
        NotificationManager notifications =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the notification posted under id 4 and the intent saved in its content
        // PendingIntent; that intent is what a tap would start.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(4).contentIntent)
                .getSavedIntent();
        final SMSActivity activity = start(SMSActivity.class, opened);
        final RecyclerView detail = rows(activity, 1);
        // The pushed content differs from the body asserted below. A non-empty body, with the
        // title and body checked after it, therefore shows that the detail was fetched by tsid
        // 902, not copied from the push.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return text(row(detail, 0), R.id.tv_content_detail).length() > 0;
            }
        }, 10000));
        assertEquals("园长室", text(row(detail, 0), R.id.tv_title));
        assertEquals("本周五下午召开家长会，地点在多功能厅。",
                text(row(detail, 0), R.id.tv_content_detail));
    }

    /** A message opened straight to its detail without key_to_main leaves at Back. */
    @Test
    public void messageOpenedDirectlyLeavesAtBack() {
        // Only the ID is set on the SmsVo; the screen has to load the rest itself.
        SmsVo message = new SmsVo();
        message.setID("902");
        SMSActivity activity = start(SMSActivity.class, new Intent(app(), SMSActivity.class)
                .putExtra("key_string", "sms_detail").putExtra("key_sms_vo", message));
        rows(activity, 1);
        // With no key_to_main extra, Back must finish the activity instead of returning to a list.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opens the main screen, picks the tab and clicks the tile; returns what it started. */
    private Intent fromMain(int tab, final int tile) {
        // Started with FROM_LOGIN_KEY true, as after a login. The result is kept in the field so
        // the started intent can be read from its shadow.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.FROM_LOGIN_KEY, true)).setup().get();
        main.findViewById(tab).performClick();
        // The wait is not asserted: if the tile never appears, the click below throws on null
        // instead.
        ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return main.findViewById(tile) != null;
            }
        }, 5000);
        main.findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Asserts that the intent exists and names exactly this class before setup() builds the
     * activity, so a wrong navigation fails here rather than in a later lookup.
     */
    private static <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The article detail screen, once shown. */
    private static View detail(final FragmentActivity activity) {
        // Waits up to 5000 for tv_content_detail to appear in the container's fragment, which
        // means the detail fragment has replaced the list.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return content(activity).findViewById(R.id.tv_content_detail) != null;
            }
        }, 5000));
        return content(activity);
    }

    /**
     * detail() and rows() both go through here, so they see whichever fragment currently fills
     * fl_container_common.
     */
    private static View content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_common)
                .getView();
    }

    /** The shown screen's list, once it holds at least count rows, laid out. */
    private static RecyclerView rows(final FragmentActivity activity, final int count) {
        // A one-element array, because the anonymous condition cannot assign a captured local; the
        // last list found is returned.
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                View view = content(activity);
                // The view is checked for null because the fragment may not have created its view
                // yet during the wait.
                list[0] = view == null ? null : find(view);
                return list[0] != null && list[0].getAdapter().getItemCount() >= count;
            }
        }, 10000));
        return list[0];
    }

    /**
     * Depth-first search in child order that checks the view itself before its children, so it
     * returns the first RecyclerView found.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out at exactly 480 by 4000 so the list binds view holders. The tall
        // height lets rows 1 and 2 be bound too; without layout, findViewHolderForAdapterPosition
        // finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ImageSpan[] images(View detail) {
        CharSequence content = ((TextView) detail.findViewById(R.id.tv_content_detail)).getText();
        // Plain text carries no spans, so it gives an empty array and the caller's length check
        // fails instead of a cast error.
        return content instanceof Spanned
                ? ((Spanned) content).getSpans(0, content.length(), ImageSpan.class)
                : new ImageSpan[0];
    }
}
