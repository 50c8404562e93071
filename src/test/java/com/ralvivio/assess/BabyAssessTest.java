/*
 * Drives the baby-assessment screens end to end under Robolectric against the school server that
 * ServerTestSupport scripts. Each screen test opens BabyAccessActivity directly, from the main
 * screen's tile or from a push notification's content intent, and waits until both term lists have
 * rows. It then taps rows, menu items and date pickers and checks texts, toasts and which fragment
 * fills the container. Every helper reads the shared activity field, so open must run first, and
 * every controller built is kept so tearDown can end its lifecycle. Some tests reroute one server
 * path to shape the replies a screen gets.
 */
package com.ralvivio.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.babyaccess.AddPeriodHomeFragment;
import com.ralvivio.activity.babyaccess.BabyAccessActivity;
import com.ralvivio.activity.babyaccess.ContainerFragment;
import com.ralvivio.activity.babyaccess.HomeTermListFragment;
import com.ralvivio.activity.babyaccess.PeriodHomeDetailFragment;
import com.ralvivio.activity.babyaccess.PeriodHomeListFragment;
import com.ralvivio.activity.babyaccess.PeriodHomeListRecyAdapter;
import com.ralvivio.activity.babyaccess.PeriodSchoolDetailFragment;
import com.ralvivio.activity.babyaccess.PeriodSchoolListFragment;
import com.ralvivio.activity.babyaccess.PeriodSchoolListRecyAdapter;
import com.ralvivio.activity.babyaccess.SchoolTermListFragment;
import com.ralvivio.activity.babyaccess.TermRecordDetailFragment;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.application.MyApplication;
import com.ralvivio.net.handler.BabyAccessHandler;
import com.ralvivio.receiver.JPushReceiver;
import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.PeriodSchoolRecordVo;
import com.ralvivio.vo.TermRecordVo;
import com.ralvivio.vo.TermVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Request;
import schoolserver.SchoolServer;
import schoolserver.XmlReply;

/** Baby assessment against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BabyAssessTest {

    /**
     * Every controller built during a test, in build order;
     * termListsShowAgainWhenTheScreenIsMadeAgain relies on open adding the BabyAccessActivity
     * controller as entry 0.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    /**
     * The BabyAccessActivity every helper reads; set by open and reassigned after a recreate,
     * since the old instance is destroyed.
     */
    private BabyAccessActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before logIn so each test starts from its own app state and then gets a logged-in
        // parent.
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            // Lifecycle order pause, stop, destroy, so each activity ends as it would on a device.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void schoolTermsOpenFromTheInteractionTileAndAreListedOnce() {
        // FROM_LOGIN_KEY true opens the main screen as it is after a login; setup() takes it
        // through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.FROM_LOGIN_KEY, true)).setup();
        controllers.add(main);
        main.get().findViewById(R.id.rb_tab_interaction).performClick();
        // Lets the tab switch's posted work run so the interaction tile exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.ll_interaction_baby_assess).performClick();
        // The intent MainActivity started is built into a BabyAccessActivity, and open waits for
        // both term lists.
        open(shadowOf(main.get()).getNextStartedActivity());
        RecyclerView terms = list(SchoolTermListFragment.class);
        // Terms come newest first: 2015 term 1, then 2014 term 2, then 2014 term 1.
        assertEquals(Arrays.asList("2015年第1学期", "2014年第2学期", "2014年第1学期"),
                rowTexts(terms, R.id.tv_school_term));

        // A page's view made again (as a pager does) loads the terms again without doubling them.
        Fragment page = page(SchoolTermListFragment.class);
        // Detach then attach destroys and rebuilds the page's view; commitNow applies each step at
        // once, so waitLoaded sees the reload.
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().detach(page).commitNow();
        manager.beginTransaction().attach(page).commitNow();
        waitLoaded();
        // Three rows, not six: the reload must replace the rows rather than append to them.
        assertEquals(3, list(SchoolTermListFragment.class).getAdapter().getItemCount());
    }

    /** The screen made again (as on rotation) shows its term lists in its new pager. */
    @Test
    public void termListsShowAgainWhenTheScreenIsMadeAgain() {
        open(new Intent());
        // recreate() hands back a new activity instance from the same controller, so the field is
        // reassigned before any helper reads it.
        activity = (BabyAccessActivity) controllers.get(0).recreate().get();
        waitLoaded();
        assertTrue(list(SchoolTermListFragment.class).isShown());
        assertEquals(3, list(SchoolTermListFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void termSummaryShowsEachRatingAndSaysWhenNoneIsWritten() {
        open(new Intent());
        // Row 1 is 2014 term 2, which has a summary; its summary button opens the detail page.
        tap(list(SchoolTermListFragment.class), 1, R.id.rl_term_access);
        assertTrue(shown() instanceof TermRecordDetailFragment);
        assertEquals("2014年第2学期总结", activity.getSupportActionBar().getTitle());
        assertEquals("2015-07-10", text(R.id.tv_date));
        assertEquals("优秀", text(R.id.tv_growth));
        assertEquals("一般", text(R.id.tv_motion));
        assertEquals("欠佳", text(R.id.tv_mood));
        assertEquals("小明这学期进步很大，爱帮助小朋友。", text(R.id.tv_teacher_say));

        // Going back and idling puts the container page back before the next tap.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0, 2015 term 1, has no summary, so a toast shows and the record block stays GONE.
        tap(list(SchoolTermListFragment.class), 0, R.id.rl_term_access);
        assertEquals("还没进行学期总结", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_term_record).getVisibility());
    }

    /** A term summary and a school list asked for back to back each get their own term's data. */
    @Test
    public void requestsQueuedTogetherKeepTheirOwnTerm() throws Exception {
        // Background work is held until the latch is counted down, so both requests below are
        // queued before either runs.
        CountDownLatch hold = ServerTestSupport.holdBackgroundWork();
        final List<Object> replies = new ArrayList<Object>();
        // Overrides the two finish callbacks to record what each reply carried instead of updating
        // any screen.
        BabyAccessHandler handler = new BabyAccessHandler(RuntimeEnvironment.getApplication()) {
            @Override
            protected void finishGerTermRecord(TermRecordVo termRecordVo) {
                replies.add(termRecordVo.getDate());
            }

            @Override
            protected void finishGetPeriodSchoolList(List<PeriodSchoolRecordVo> records) {
                replies.add(records.size());
            }
        };
        // 2014 term 2 has a summary dated 2015-07-10; 2015 term 1's first school page holds one
        // record.
        handler.excuteGetTermRecord(term("2014", "2"));
        handler.excuteGetPeriodSchoolList(term("2015", "1"), 1);
        hold.countDown();
        // Polls for up to 10 seconds until both callbacks have run.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return replies.size() == 2;
            }
        }, 10000));
        // Summary first, then the list size; a request that took the other's term would give a
        // different date or count.
        assertEquals(Arrays.<Object>asList("2015-07-10", 1), replies);
    }

    @Test
    public void termSummaryWithAnUnknownOrEmptyRatingShowsTheOthers() {
        open(new Intent());
        // Reroutes the summary path: growth gets "0", motion gets an empty value and each of the
        // other fifteen rating tags gets "2".
        ServerTestSupport.server().route("parentgetappraiselist.ashx", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                XmlReply reply = new XmlReply("HistoryInKindergarten", "SUCCESS")
                        .open("TermRecord").add("date", "2015-07-10");
                for (String rating : ("growth motion healthHabit mood cognitiveAbility count"
                        + " commonSense practicalAbility listening speaking emotion selfAwareness"
                        + " socialAwareness expression sensibility").split(" ")) {
                    reply.add(rating, rating.equals("growth") ? "0"
                            : rating.equals("motion") ? "" : "2");
                }
                // Closing TermRecord before toString makes the XML well formed.
                return reply.close("TermRecord").toString();
            }
        });
        tap(list(SchoolTermListFragment.class), 1, R.id.rl_term_access);
        assertEquals("2015-07-10", text(R.id.tv_date));
        // A rating of "0" and an empty rating both leave their label empty, while "2" still shows
        // on every other label.
        assertEquals("", text(R.id.tv_growth));
        assertEquals("", text(R.id.tv_motion));
        assertEquals("一般", text(R.id.tv_sensibility));
    }

    /** A summary or list left before its reply arrives says nothing and keeps the app running. */
    @Test
    public void pagesLeftBeforeTheirReplyArrives() {
        open(new Intent());
        // Leaves a summary, a school period list and a home period list, each before its reply is
        // handled.
        leaveBeforeReply(list(SchoolTermListFragment.class), 1, R.id.rl_term_access);
        leaveBeforeReply(list(SchoolTermListFragment.class), 2, R.id.rl_period_access);
        leaveBeforeReply(list(HomeTermListFragment.class), 1, 0);
        // After each back press the container is shown and no reply raised a toast.
        assertTrue(shown() instanceof ContainerFragment);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void periodSchoolAssessmentsAreListedWithTalliesAndOpen() {
        open(new Intent());
        tap(list(SchoolTermListFragment.class), 1, R.id.rl_period_access);
        RecyclerView records = list(PeriodSchoolListFragment.class);
        // Periods list newest first, each dated start - end.
        assertEquals(Arrays.asList("2015-06-01 - 2015-06-30", "2015-05-01 - 2015-05-31"),
                rowTexts(records, R.id.tv_time));
        // Tallies count ratings 1, 2 and 3 among the nine ratings of each period.
        assertEquals(Arrays.asList("8优秀 1一般 0欠佳", "6优秀 2一般 1欠佳"),
                rowTexts(records, R.id.tv_title));

        // Row 1's detail opens the older May period.
        tap(records, 1, R.id.rl_item_detail);
        assertTrue(shown() instanceof PeriodSchoolDetailFragment);
        assertEquals("2015-05-01 - 2015-05-31", text(R.id.tv_date));
        assertEquals("欠佳", text(R.id.tv_readBook));
        assertEquals("一般", text(R.id.tv_sleep));
        assertEquals("小明吃饭很快，午睡还要加油。", text(R.id.tv_teacher_say));
    }

    /** A pull-up that brings no page takes it back, so the next pull-up asks for it again. */
    @Test
    public void pullUpPastTheLastPeriodPageAsksForTheSamePageAgain() {
        open(new Intent());
        tap(list(SchoolTermListFragment.class), 1, R.id.rl_period_access);
        // Both pull-ups ask for page 2: an empty reply does not move the page on, so the next
        // pull-up repeats it.
        assertEquals(Arrays.asList("2", "2"), pagesAskedByTwoPullUps("parentgetappraiselist.ashx",
                "HistoryInKindergarten", PeriodSchoolListFragment.class));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the 2015 term of the home list; tapping the row itself opens its periods.
        tap(list(HomeTermListFragment.class), 0, 0);
        assertEquals(Arrays.asList("2", "2"), pagesAskedByTwoPullUps(
                "parentgetappraisehomelist.ashx", "HistoryInHome", PeriodHomeListFragment.class));
    }

    @Test
    public void periodHomeAssessmentsAreListedByTermAndOpen() {
        open(new Intent());
        tap(list(HomeTermListFragment.class), 1, 0);
        // Home term row 1 has no periods: the list stays empty and a toast shows.
        assertEquals(0, list(PeriodHomeListFragment.class).getAdapter().getItemCount());
        assertEquals("没有评估", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(list(HomeTermListFragment.class), 0, 0);
        RecyclerView records = list(PeriodHomeListFragment.class);
        assertEquals(Arrays.asList("6优秀 2一般 1欠佳"), rowTexts(records, R.id.tv_title));
        tap(records, 0, R.id.rl_item_detail);
        assertTrue(shown() instanceof PeriodHomeDetailFragment);
        // Home periods are dated in year-month-day characters, unlike the school list's dashes.
        assertEquals("2015年9月1日 - 2015年9月30日", text(R.id.tv_date));
        assertEquals("一般", text(R.id.tv_canPack));
        assertEquals("欠佳", text(R.id.tv_reason));
        assertEquals("在家会自己收拾玩具了。", text(R.id.tv_parent_say));
    }

    @Test
    public void homeAssessmentAddedFromAPushMessageShowsInTheNextHomeList() {
        // A notification-received broadcast whose extra carries msgType "6" and a title, time and
        // content.
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(
                        JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"6\",\"title\":\"评估\","
                                + "\"time\":\"2015-10-31\",\"content\":\"请评估宝宝\"}"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 6, the same number as msgType, and the intent its
        // content PendingIntent holds opens the screen.
        open(shadowOf(shadowOf(notifications).getNotification(6).contentIntent)
                .getSavedIntent());

        openForm();
        // The form shows the monthly cycle and the last period 2015-09-01 to 2015-09-30.
        assertEquals("建议周期：一个月一次\r\n最后一次评估：2015-09-01 至 2015-09-30",
                text(R.id.tv_period_setting));
        ((RadioGroup) activity.findViewById(R.id.rg_loveClean)).getChildAt(1).performClick();
        ((RadioGroup) activity.findViewById(R.id.rg_reason)).getChildAt(2).performClick();
        ((EditText) activity.findViewById(R.id.et_parent_say)).setText("会自己穿衣服了");
        // Begin is proposed the day after the last end, 2015-10-01; the end proposed is one month
        // on, 2015-11-01; months are zero-based Calendar constants.
        assertEquals(Arrays.asList(2015, Calendar.OCTOBER, 1),
                pick(R.id.tv_current_date_select_begin, null));
        assertEquals(Arrays.asList(2015, Calendar.NOVEMBER, 1),
                pick(R.id.tv_current_date_select_end, null));
        publish();
        // Confirms the publish dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // The publish runs in the background, so this waits up to 5 seconds for the container page
        // to come back.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return shown() instanceof ContainerFragment;
            }
        }, 5000));
        assertEquals("评估成功", ShadowToast.getTextOfLatestToast());
        // The screen opened from the notification stays open and starts nothing else after
        // publishing.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(list(HomeTermListFragment.class), 0, 0);
        RecyclerView records = list(PeriodHomeListFragment.class);
        // The new period now heads the home list, ahead of the September one.
        assertEquals(Arrays.asList("2015年10月1日 - 2015年11月1日", "2015年9月1日 - 2015年9月30日"),
                rowTexts(records, R.id.tv_time));
        // Of the nine home ratings, the two picks give one 一般 and one 欠佳 and the other seven count
        // as 优秀.
        assertEquals("7优秀 1一般 1欠佳", rowTexts(records, R.id.tv_title).get(0));
        // The row's content is the comment led by two full-width spaces.
        assertEquals("　　会自己穿衣服了", rowTexts(records, R.id.tv_content).get(0));
    }

    @Test
    public void formAsksForACommentBothDatesPickedAndDatesInOrder() {
        open(new Intent());
        openForm();
        // Each publish stops at the first check that fails, in this order: comment, begin date,
        // end date, date order.
        publish();
        assertEquals("家长寄语不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_parent_say)).setText("好");
        publish();
        assertEquals("请先设置评估开始时间", ShadowToast.getTextOfLatestToast());
        pick(R.id.tv_current_date_select_begin, null);
        publish();
        assertEquals("请先设置评估结束时间", ShadowToast.getTextOfLatestToast());
        // End 2015-09-20 is set before the proposed begin of 2015-10-01, so the order check fails.
        pick(R.id.tv_current_date_select_end, new int[] { 2015, Calendar.SEPTEMBER, 20 });
        publish();
        assertEquals("评估开始时间需小于结束时间，请重新设置", ShadowToast.getTextOfLatestToast());
        // After that toast, a date picker is open again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog);
    }

    @Test
    public void proposedPeriodFollowsTheCycleAfterTheLastAssessment() {
        open(new Intent());
        // Two-week cycle with a last end of 2015-09-30.
        answerCycle("两周", "2015-09-30");
        openForm();
        // FromDate is empty in this reply and the last assessment shows as none.
        assertEquals("建议周期：两周一次\r\n最后一次评估：无", text(R.id.tv_period_setting));
        assertEquals(Arrays.asList(2015, Calendar.OCTOBER, 1),
                pick(R.id.tv_current_date_select_begin, null));
        // Two weeks from 2015-10-01 ends on 2015-10-14, counting both ends.
        assertEquals(Arrays.asList(2015, Calendar.OCTOBER, 14),
                pick(R.id.tv_current_date_select_end, null));

        activity.onBackPressed();
        // An empty ToDate makes the begin date today and the end one month after today, even with
        // a quarterly cycle.
        answerCycle("每季度", "");
        openForm();
        Calendar today = Calendar.getInstance();
        assertEquals(Arrays.asList(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)), pick(R.id.tv_current_date_select_begin, null));
        today.add(Calendar.MONTH, 1);
        assertEquals(Arrays.asList(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)), pick(R.id.tv_current_date_select_end, null));

        activity.onBackPressed();
        // A ToDate written with slashes cannot be read, so tapping the begin date gives a toast
        // instead of a picker.
        answerCycle("一周", "2015/09/30");
        openForm();
        activity.findViewById(R.id.tv_current_date_select_begin).performClick();
        assertEquals("获取周期时间失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listTalliesCountOnlyTheThreeRatings() {
        // School tally: mood, hygiene and sleep are "1" (three 优秀), exercise and group are "2"
        // (two 一般), manners and readBook are "3" (two 欠佳); "0" and "" count nowhere.
        PeriodSchoolRecordVo school = new PeriodSchoolRecordVo();
        school.setMood("1");
        school.setManners("3");
        school.setExercise("2");
        school.setGroupActivity("2");
        school.setGameActivity("0");
        school.setMeal("");
        school.setReadBook("3");
        school.setPersonalHygiene("1");
        school.setSleep("1");
        assertEquals("3优秀 2一般 2欠佳",
                tally(new PeriodSchoolListRecyAdapter(RuntimeEnvironment.getApplication(),
                        Arrays.asList(school))));
        // A home record with nothing set counts all nine ratings as 优秀.
        PeriodHomeRecordVo home = new PeriodHomeRecordVo();
        assertEquals("9优秀 0一般 0欠佳",
                tally(new PeriodHomeListRecyAdapter(RuntimeEnvironment.getApplication(),
                        Arrays.asList(home))));
        // With "2", "3" and "4" set, the six unset ratings stay 优秀, "2" and "3" give one 一般 and
        // one 欠佳, and "4" counts nowhere.
        home.setNoPiddle("2");
        home.setLoveObserve("3");
        home.setReason("4");
        assertEquals("6优秀 1一般 1欠佳",
                tally(new PeriodHomeListRecyAdapter(RuntimeEnvironment.getApplication(),
                        Arrays.asList(home))));
    }

    /**
     * Builds the screen, keeps its controller for tearDown, makes it the shared activity and waits
     * up to 5 seconds for both term lists to have rows.
     */
    private void open(Intent intent) {
        ActivityController<BabyAccessActivity> controller = Robolectric
                .buildActivity(BabyAccessActivity.class, intent).setup();
        controllers.add(controller);
        activity = controller.get();
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return list(SchoolTermListFragment.class).getAdapter().getItemCount() > 0
                        && list(HomeTermListFragment.class).getAdapter().getItemCount() > 0;
            }
        }, 5000));
    }

    /** Waits for the reply of the one request the page shown has made. */
    private void waitLoaded() {
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                // The loading bar goes GONE when the reply has been handled.
                return activity.loadingBar.getVisibility() == View.GONE;
            }
        }, 5000));
    }

    /** Taps the row's view of that id (0: the row itself) and goes back at once. */
    private void leaveBeforeReply(final RecyclerView list, final int position, final int id) {
        // The tap and the back press run in one Runnable with no looper idle between them, so the
        // back press comes before the reply is handled; stepAndAwait must return true.
        assertTrue(ServerTestSupport.stepAndAwait(
                ((MyApplication) activity.getApplication()).getExecutorService(), new Runnable() {
                    @Override
                    public void run() {
                        View row = row(list, position);
                        (id == 0 ? row : row.findViewById(id)).performClick();
                        activity.onBackPressed();
                    }
                }));
    }

    /** Has the path answer no records, drags the list up twice and returns the pages asked. */
    private List<String> pagesAskedByTwoPullUps(String path, final String root,
            Class<? extends Fragment> type) {
        // A Vector, so the handler's adds and the test's reads are synchronized.
        final List<String> asked = new Vector<String>();
        ServerTestSupport.server().route(path, new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                // Records the requestNO each pull-up sends, then answers SUCCESS with no records.
                asked.add(request.get("requestNO"));
                return new XmlReply(root, "SUCCESS").toString();
            }
        });
        final PullToRefreshRecyclerView frame = (PullToRefreshRecyclerView) page(type).getView();
        for (int pull = 0; pull < 2; pull++) {
            // Lets the previous refresh and any animation finish before the next drag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long time = SystemClock.uptimeMillis();
            int y = frame.getHeight() / 2;
            // A drag from mid-height at x 10: down, 30 moves of 20 pixels up each, then up 600
            // pixels above the start, so the list is pulled from its end.
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y,
                    0));
            for (int i = 1; i <= 30; i++) {
                frame.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE,
                        10, y - 20 * i, 0));
            }
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 31, MotionEvent.ACTION_UP, 10,
                    y - 600, 0));
            // The release must have started a refresh; the wait then lets its reply end it.
            assertTrue("pulled", frame.isRefreshing());
            assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return !frame.isRefreshing();
                }
            }, 5000));
        }
        return asked;
    }

    private void openForm() {
        // The submit menu item replaces the container page with the add form.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.submit_access));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof AddPeriodHomeFragment);
        // Waits for the form's cycle request to be handled.
        waitLoaded();
    }

    private void publish() {
        // Idling after the click lets the toast or dialog the publish raises appear.
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a date label's picker, sets the date when one is given, presses OK and returns the
     * date the picker opened on.
     */
    private List<Integer> pick(int label, int[] date) {
        activity.findViewById(label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Months are zero-based, as in Calendar.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // Read before any updateDate, so this is the date the form proposed.
        List<Integer> opened = Arrays.asList(picker.getYear(), picker.getMonth(),
                picker.getDayOfMonth());
        if (date != null) {
            picker.updateDate(date[0], date[1], date[2]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** Has the stand-in answer the cycle path with this cycle and last end date. */
    private void answerCycle(final String cycle, final String toDate) {
        // Each reply leaves FromDate empty.
        ServerTestSupport.server().route("parentgetappraisecycle.ashx", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return new XmlReply("AppraiseCycle", "SUCCESS").add("Cycle", cycle)
                        .add("FromDate", "").add("ToDate", toDate).toString();
            }
        });
    }

    private Fragment shown() {
        // The fragment now filling the shared container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_common);
    }

    private Fragment page(Class<? extends Fragment> type) {
        // The first fragment of that type the activity's fragment manager holds; throws
        // AssertionError when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        View view = page(type).getView();
        // A page's view is either the pull-to-refresh frame wrapping the list or the list itself.
        return view instanceof PullToRefreshRecyclerView
                ? ((PullToRefreshRecyclerView) view).getRefreshableView() : (RecyclerView) view;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row's view of that id (0: the row itself) and waits for the page it opens. */
    private void tap(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitLoaded();
    }

    private static TermVo term(String year, String term) {
        TermVo termVo = new TermVo();
        termVo.setYear(year);
        termVo.setTerm(term);
        return termVo;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 1600 pixels creates view holders; a row outside that
        // height has none and would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<String>();
        // One text per adapter item, in order; each call lays the list out again.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static <H extends RecyclerView.ViewHolder> String tally(RecyclerView.Adapter<H> adapter) {
        // A fresh FrameLayout parent and view type 0 let the adapter build a holder off screen;
        // position 0 is bound and its title read.
        H holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
