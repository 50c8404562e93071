/*
 * Robolectric tests drive the school news, class news and diary screens of ArticleActivity, from
 * lists to detail, comments, writing, editing and deleting. Each test first opens the screen
 * through fromTile (a tab and tile in MainActivity) or fromPush (a push message and its
 * notification). It then polls the list inside fl_container_common with waitForRows and works the
 * rows through row, text and click, and refreshes with pull. The activity field is the shared
 * state: each opener or recreate replaces it, and every view helper reads it, so an opener must
 * run before them.
 */
package com.ralvivio.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.article.ArticleActivity;
import com.ralvivio.activity.article.DiaryDetailFragment;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.net.dao.imp.ArticleNetDaoImp;
import com.ralvivio.receiver.JPushReceiver;
import com.ralvivio.sharepreferences.UserInfoSP;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** School news, class news and diaries against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    /**
     * The ArticleActivity under test, replaced by each fromTile, fromPush or recreate; helpers
     * that find views always look in whichever instance was set last.
     */
    private ArticleActivity activity;

    /**
     * Runs before every test, in this order: a fresh app, a login, then the account stored in
     * UserInfoSP.
     */
    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
        UserInfoSP.getSingleInstance(RuntimeEnvironment.getApplication())
                .setAccount(ServerTestSupport.ACCOUNT);
    }

    /**
     * The first page holds exactly five rows; pulling up at the end appends one, so the count goes
     * from five to six and the new row sits at index 5.
     */
    @Test
    public void schoolNewsTileListsNewsPageByPage() {
        fromTile(R.id.rb_tab_interaction, R.id.ll_interaction_school_news);
        RecyclerView list = waitForRows(5);
        assertEquals("国庆节放假安排", text(list, 0, R.id.tv_title));
        pull(list, false);
        waitForRows(6);
        assertEquals("开学典礼通知", text(list, 5, R.id.tv_title));
        assertEquals("评论(2)", text(list, 5, R.id.tv_comment_count));
    }

    /**
     * The detail list shows the article as row 0 and its single comment as row 1, so it holds two
     * rows.
     */
    @Test
    public void classNewsShowsArticleWithImageAndComments() {
        fromTile(R.id.rb_tab_interaction, R.id.ll_interaction_class_news);
        click(waitForRows(2), 0);
        RecyclerView detail = waitForRows(2);
        assertEquals("小一班的手工课", text(detail, 0, R.id.tv_title));
        assertEquals("李老师", text(detail, 0, R.id.tv_addusername));
        assertEquals("灯笼真漂亮。", text(detail, 1, R.id.tv_comment_content));
        final TextView content = (TextView) row(detail, 0).findViewById(R.id.tv_content_detail);
        assertTrue(content.getText().toString().contains("彩纸"));
        // Polls for up to 5000 ms until the content text carries exactly one ImageSpan whose
        // drawable level is 1, the state the assertion message calls loaded.
        assertTrue("image loaded", ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                ImageSpan[] images = ((Spanned) content.getText()).getSpans(0,
                        content.length(), ImageSpan.class);
                return images.length == 1 && images[0].getDrawable().getLevel() == 1;
            }
        }, 5000));
    }

    /** A screen made again (as on rotation) keeps the article it showed, and Back the list. */
    @Test
    public void articleStaysOpenWhenTheScreenIsMadeAgain() {
        // The activity is built straight from an intent with key_article_type rather than from a
        // tile, so that the controller is kept for recreate.
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(
                ArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        ArticleActivity.class).putExtra("key_article_type", "2")).setup();
        activity = controller.get();
        click(waitForRows(2), 0);
        waitForRows(2);
        // recreate returns a new instance; the field must be reassigned or later lookups would
        // search the destroyed window.
        activity = controller.recreate().get();
        assertEquals("灯笼真漂亮。", text(waitForRows(2), 1, R.id.tv_comment_content));
        // Back must return to the list, not finish, and row 0 still shows its one comment.
        activity.onBackPressed();
        assertEquals("评论(1)", text(waitForRows(2), 0, R.id.tv_comment_count));
    }

    @Test
    public void commentOnArticleShowsAndCounts() {
        fromTile(R.id.rb_tab_interaction, R.id.ll_interaction_class_news);
        RecyclerView list = waitForRows(2);
        click(list, 1);
        sendComment("很有意思");
        assertEquals("很有意思", text(waitForRows(3), 2, R.id.tv_comment_content));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After Back the count is checked twice: once as the list shows it, then after a pull-down
        // refresh reloads it from the server.
        activity.onBackPressed();
        list = waitForRows(2);
        assertEquals("评论(2)", text(list, 1, R.id.tv_comment_count));
        pull(list, true);
        assertEquals("评论(2)", text(waitForRows(2), 1, R.id.tv_comment_count));
    }

    /** A comment page pulled up is shown below the first one. */
    @Test
    public void laterCommentPageShowsAfterPullUp() throws Exception {
        fromTile(R.id.rb_tab_interaction, R.id.ll_interaction_class_news);
        RecyclerView list = waitForRows(2);
        // Adds five comments to article 6 through the network DAO before the detail is opened,
        // numbered in order so the last one can be found after paging.
        for (int i = 1; i <= 5; i++) {
            new ArticleNetDaoImp().addCommet(activity, Arrays.<NameValuePair>asList(
                    new BasicNameValuePair("parentid", "12"), new BasicNameValuePair("cookie",
                            UserInfoSP.getSingleInstance(activity).getCookie()),
                    new BasicNameValuePair("type", "2"), new BasicNameValuePair("articleId", "6"),
                    new BasicNameValuePair("commentContent", "第" + i + "条")));
        }
        click(list, 0);
        // Before the pull, the detail shows six rows; the pull-up must add a seventh holding the
        // fifth added comment.
        RecyclerView detail = waitForRows(6);
        // A one-element array lets the anonymous observer record a call; onChanged fires only for
        // a whole-data change notice, which the assertion at the end requires.
        final boolean[] told = new boolean[1];
        detail.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        pull(detail, false);
        assertEquals("第5条", text(waitForRows(7), 6, R.id.tv_comment_content));
        assertTrue(told[0]);
    }

    @Test
    public void diaryTileOpensDiaryToReadAndComment() {
        // Row 1 of the diary list is opened; its detail has the diary and one comment.
        fromTile(R.id.rb_tab_babyshow, R.id.ll_babyshow_diary);
        click(waitForRows(2), 1);
        RecyclerView detail = waitForRows(2);
        assertEquals("第一天上幼儿园", text(detail, 0, R.id.tv_title));
        assertEquals("王丽", text(detail, 0, R.id.tv_addusername));
        assertEquals("小明很勇敢！", text(detail, 1, R.id.tv_comment_content));
        sendComment("谢谢老师");
        assertEquals("谢谢老师", text(waitForRows(3), 2, R.id.tv_comment_content));
        // Back shows the opened row's count raised to two without a refresh.
        activity.onBackPressed();
        assertEquals("评论(2)", text(waitForRows(2), 1, R.id.tv_comment_count));
    }

    @Test
    public void writtenDiaryShowsFirstInList() {
        fromTile(R.id.rb_tab_babyshow, R.id.ll_babyshow_diary);
        waitForRows(2);
        // The write menu item opens the editor; idle lets the queued fragment change run so
        // et_title exists before typing.
        shadowOf(activity).clickMenuItem(R.id.write_diary);
        idle();
        type(R.id.et_title, "去公园");
        type(R.id.et_content, "今天和小明去公园看花。");
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        // The list grows from two to three rows, with the new diary at index 0.
        RecyclerView list = waitForRows(3);
        assertEquals("去公园", text(list, 0, R.id.tv_title));
        // The list shows content after two full-width spaces, so the expected text carries them.
        assertEquals("　　今天和小明去公园看花。", text(list, 0, R.id.tv_content));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedDiaryShowsInList() {
        fromTile(R.id.rb_tab_babyshow, R.id.ll_babyshow_diary);
        click(waitForRows(2), 0);
        // This diary's detail has one row, the diary itself, with no comments.
        waitForRows(1);
        diaryMenu(R.id.btn_edit_diary);
        type(R.id.et_title, "学会自己吃饭了");
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        // The editor is left once et_title is no longer in the window; only then is the list
        // looked up.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return activity.findViewById(R.id.et_title) == null;
            }
        }, 5000));
        RecyclerView list = waitForRows(2);
        assertEquals("学会自己吃饭了", text(list, 0, R.id.tv_title));
        // A pull-down refresh reloads from the server, and the title must survive it.
        pull(list, true);
        assertEquals("学会自己吃饭了", text(waitForRows(2), 0, R.id.tv_title));
        assertEquals("　　小明今天自己吃完了一碗饭。", text(list, 0, R.id.tv_content));
    }

    @Test
    public void deletedDiaryLeavesList() {
        fromTile(R.id.rb_tab_babyshow, R.id.ll_babyshow_diary);
        click(waitForRows(2), 0);
        waitForRows(1);
        diaryMenu(R.id.btn_delete_diary);
        // Confirms the delete dialog with its positive button; the toast then shows the server
        // accepted it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        assertTrue(ServerTestSupport.waitFor(toast("删除成功"), 5000));
        // One row is left, and the refresh after it shows the same single diary.
        RecyclerView list = waitForRows(1);
        assertEquals("第一天上幼儿园", text(list, 0, R.id.tv_title));
        pull(list, true);
        assertEquals("第一天上幼儿园", text(waitForRows(1), 0, R.id.tv_title));
    }

    @Test
    public void diaryOpenedFromMessageLeavesOnlyWithNothingToPop() throws Exception {
        // The message opens the diary detail. The editor opened from its popup is popped by the
        // first Back, which neither finishes nor starts an activity. Only the second Back finishes
        // and starts MainActivity.
        fromPush("10", "3");
        waitForRows(2);
        diaryMenu(R.id.btn_write_diary);
        assertTrue(activity.findViewById(R.id.et_title) != null);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(
                R.id.fl_container_common) instanceof DiaryDetailFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An article opened from a message leaves at Back, a diary opened so once it is deleted. */
    @Test
    public void detailOpenedFromMessageLeavesAtOnce() throws Exception {
        // An article opened from a message finishes on the first Back and starts MainActivity.
        fromPush("1", "6");
        waitForRows(2);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The second fromPush replaces the field, so the finishing check and the started intent
        // below are read from the new diary screen.
        fromPush("10", "3");
        waitForRows(2);
        diaryMenu(R.id.btn_delete_diary);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        }, 5000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleGoneFromServerKeepsWhatTheListShowed() throws Exception {
        fromTile(R.id.rb_tab_babyshow, R.id.ll_babyshow_diary);
        RecyclerView list = waitForRows(2);
        // Deletes article 8 on the server after the list has loaded, so the list still shows it.
        new ArticleNetDaoImp().deleteArticle(activity, Arrays.<NameValuePair>asList(
                new BasicNameValuePair("parentid", "12"), new BasicNameValuePair("cookie",
                        UserInfoSP.getSingleInstance(activity).getCookie()),
                new BasicNameValuePair("articleId", "8")));
        click(list, 0);
        // Opening the row must end in an error dialog; settle then waits for the detail's refresh
        // to end before the dialog text and rows are read.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 5000));
        RecyclerView detail = settle(waitForRows(1));
        assertEquals("系统出错:文章不存在", message());
        // Title and author still come from what the list row carried.
        assertEquals("学会自己吃饭", text(detail, 0, R.id.tv_title));
        assertEquals("王丽", text(detail, 0, R.id.tv_addusername));
    }

    @Test
    public void diaryWithoutTitleOrContentIsNotSent() {
        fromTile(R.id.rb_tab_babyshow, R.id.ll_babyshow_diary);
        waitForRows(2);
        shadowOf(activity).clickMenuItem(R.id.write_diary);
        idle();
        // Publishing with both fields empty reports the missing title first; only with a title set
        // is the empty content reported.
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        assertEquals("日记标题不能为空", message());
        type(R.id.et_title, "去公园");
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        assertEquals("日记内容不能为空", message());
        activity.onBackPressed();
        RecyclerView list = waitForRows(2);
        // A refresh still shows two rows, so neither refused publish reached the server.
        pull(list, true);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void diaryEditUnchangedOrUntitledIsNotSent() {
        fromTile(R.id.rb_tab_babyshow, R.id.ll_babyshow_diary);
        click(waitForRows(2), 0);
        waitForRows(1);
        diaryMenu(R.id.btn_edit_diary);
        // Publishing an untouched diary is refused before the empty title check is reached.
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        assertEquals("没做如何修改，无需发表", message());
        type(R.id.et_title, "");
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        assertEquals("日记标题不能为空", message());
        // Waits a full second for the update toast and requires it not to appear; the editor must
        // still be on screen.
        assertFalse("sent", ServerTestSupport.waitFor(toast("更新成功"), 1000));
        assertTrue(activity.findViewById(R.id.et_title) != null);
    }

    @Test
    public void blankCommentsAreRefused() throws Exception {
        fromPush("1", "6");
        waitForRows(2);
        // The article's comment box, left empty, is refused with the string resource, while the
        // diary's box, given only spaces, is refused with its own literal text.
        activity.findViewById(R.id.btn_comment_send).performClick();
        assertEquals(activity.getString(R.string.error_comment_empty),
                ShadowToast.getTextOfLatestToast());
        fromPush("10", "3");
        waitForRows(2);
        type(R.id.et_comment, "   ");
        activity.findViewById(R.id.btn_comment_send).performClick();
        assertEquals("留言不能为空", ShadowToast.getTextOfLatestToast());
        // Passing null makes settle find the current list itself; the row count is read only after
        // its refresh has ended.
        settle(null);
        assertEquals(2, waitForRows(2).getAdapter().getItemCount());
    }

    /** Receives a push message as JPush hands it on, and opens what its notification opens. */
    private void fromPush(String msgType, String tsid) {
        Context app = RuntimeEnvironment.getApplication();
        new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"" + msgType
                        + "\",\"title\":\"新消息\",\"time\":\"2015-09-04\",\"content\":\"新评论\","
                        + "\"tsid\":\"" + tsid + "\"}"));
        NotificationManager manager = (NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        activity = Robolectric.buildActivity(ArticleActivity.class, shadowOf(shadowOf(manager)
                .getNotification(Integer.parseInt(msgType)).contentIntent).getSavedIntent())
                .setup().get();
    }

    /** Opens MainActivity as after login, taps the tab and the tile, and opens what it starts. */
    private void fromTile(int tab, int tile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.FROM_LOGIN_KEY, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(tab).performClick();
        idle();
        main.findViewById(tile).performClick();
        activity = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Waits until the list on screen holds the rows, and returns it. */
    private RecyclerView waitForRows(final int rows) {
        // The list is found again on every poll because fragment changes replace it; the array
        // carries the last one found out of the anonymous condition.
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue("rows: " + rows, ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                list[0] = recycler(activity.findViewById(R.id.fl_container_common));
                // The count must equal rows exactly, so a list that is still short or has grown
                // too long keeps the wait going until the 5000 ms timeout fails the test.
                return list[0] != null && list[0].getAdapter().getItemCount() == rows;
            }
        }, 5000));
        return list[0];
    }

    /** Sends the comment in the afternoon and checks that the list is told of the new row and its time. */
    private void sendComment(String comment) {
        // The screen must hold two rows (article and one comment). inserted starts at 0, so the
        // wait ends only when an insert is reported at position 2, right after them.
        final int[] inserted = new int[1];
        waitForRows(2).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        inserted[0] = start;
                    }
                });
        // ServerTestSupport.afternoon() runs before sending; the new row's time must then end in
        // AFTERNOON_HOUR followed by two-digit minutes.
        ServerTestSupport.afternoon();
        type(R.id.et_comment, comment);
        activity.findViewById(R.id.btn_comment_send).performClick();
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return inserted[0] == 2;
            }
        }, 5000));
        assertTrue(text(waitForRows(3), 2, R.id.tv_comment_time)
                .matches(".* " + ServerTestSupport.AFTERNOON_HOUR + "时\\d\\d分"));
    }

    /**
     * Compares with equals on the given text, so no toast at all reads as false rather than
     * throwing.
     */
    private static ServerTestSupport.Condition toast(final String text) {
        return new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * idle first so a dialog queued on the main looper gets shown; a dialog must already have
     * appeared, since the result is used without a null check.
     */
    private static String message() {
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits until the list's pull-to-refresh frame ends its refresh, and returns the list. */
    private RecyclerView settle(RecyclerView list) {
        // With a null argument, the list currently on screen is used.
        final RecyclerView shown = list != null ? list
                : recycler(activity.findViewById(R.id.fl_container_common));
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                // The pull-to-refresh frame is taken to be the list's grandparent, so a change in
                // the layout nesting breaks this cast.
                return !((PullToRefreshBase<?>) shown.getParent().getParent()).isRefreshing();
            }
        }, 5000));
        return shown;
    }

    /** Taps the diary detail's "more" action and then the popup's button. */
    private void diaryMenu(int button) {
        // Waits until row 0's content has text, so the diary has loaded before the menu is used.
        assertTrue("diary loaded", ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ((TextView) row(recycler(activity.findViewById(R.id.fl_container_common)), 0)
                        .findViewById(R.id.tv_content_detail)).length() > 0;
            }
        }, 5000));
        shadowOf(activity).clickMenuItem(R.id.action_more);
        // The button is looked up in the latest popup window's view, and idle runs whatever its
        // click queued.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick();
        idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out 480 by 8000 px so every row up to that height gets a holder. A row outside
     * that area has no holder and throws here.
     */
    private static View row(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int row) {
        // idle lets work queued by the click run before the caller looks again.
        row(list, row).performClick();
        idle();
    }

    /** Drags the list's pull-to-refresh frame down (at the top) or up (at the end), lets go. */
    private void pull(RecyclerView list, boolean down) {
        // Scrolls to the first row for a pull-down or to the last for a pull-up, then idles a
        // second so the scroll ends.
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PullToRefreshBase<?> frame = (PullToRefreshBase<?>) list.getParent().getParent();
        // The drag starts mid-frame and moves 30 steps of 20 px, 600 px in all: for a 800 px frame
        // it goes from 400 to 1000 pulling down, or to -200 pulling up.
        int from = frame.getHeight() / 2;
        int step = down ? 20 : -20;
        long time = SystemClock.uptimeMillis();
        // All events share the down time; event times rise by 1 ms per step.
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 30; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, 10,
                    from + i * step, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 31, MotionEvent.ACTION_UP, 10,
                from + 30 * step, 0));
        // The frame must be refreshing as soon as the finger lifts; settle then waits for that
        // refresh to end.
        assertTrue("pulled", frame.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(list);
    }

    /**
     * Searches depth first, checking the view itself and then its children in order, and returns
     * the first RecyclerView found. A null view or a tree without one gives null.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
