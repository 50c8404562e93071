/*
 * Checks the swipe card screen against the test server's data, reaching SwipeActivity from the
 * baby show tile, by building it directly, or from a type 3 push. Every test reads the screen's
 * current list through Screens, which lays the RecyclerView out and polls until a row shows the
 * expected text, because rows fill in after the screen is built. Tapping a day row puts that day's
 * swipe list in the same container. The first Back brings the same day list back, and a second
 * Back starts MainActivity.
 */
package com.ralvivio.meals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.swipecard.SwipeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Swipe card records by day and a day's swipes, from the baby show tile and a push. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {

    /**
     * Runs before every test, resetting the app first and then logging in, so no test depends on
     * what an earlier test left behind.
     */
    @Before
    public void logIn() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
    }

    /** Newest day first; a row shows a day's first two swipes and counts them all. */
    @Test
    public void listsTheSwipesGroupedByDay() {
        // openFromTile starts MainActivity as if coming from login, clicks the tab, idles the main
        // looper, clicks the tile, and asserts that the started intent targets SwipeActivity
        // before building it.
        SwipeActivity swipe = Screens.openFromTile(SwipeActivity.class, R.id.rb_tab_babyshow,
                R.id.ll_babyshow_swipe);
        RecyclerView days = Screens.list(swipe);
        // Waiting on row 0's date lets the first page load and also proves newest-first order; the
        // item count is only meaningful after that.
        Screens.awaitRowText(days, 0, R.id.tv_time_ytd, "2015年09月08日");
        // The first page's ten swipes fall on 09-08, 09-07, 09-04, 09-03 and 09-02.
        assertEquals(5, days.getAdapter().getItemCount());
        // Row 0's day has a single swipe, so its second time block is hidden. The 09-03 row shows
        // two of its three swipes, newest first, and counts all three.
        assertEquals(View.GONE, Screens.row(days, 0).findViewById(R.id.rl_time_hm_2)
                .getVisibility());
        assertEquals("2015年09月03日", Screens.rowText(days, 3, R.id.tv_time_ytd));
        assertEquals("17时20分", Screens.rowText(days, 3, R.id.tv_time_hm_1));
        assertEquals("12时10分", Screens.rowText(days, 3, R.id.tv_time_hm_2));
        assertEquals("总记录(3)", Screens.rowText(days, 3, R.id.tv_swipe_count));
    }

    /** A day's page stays open when the screen is made again. */
    @Test
    public void daysSwipesStayOpenWhenTheScreenIsMadeAgain() {
        // Built without a tile or push intent, so only the recreate behaviour is under test.
        ActivityController<SwipeActivity> controller = Robolectric.buildActivity(
                SwipeActivity.class).setup();
        Screens.awaitRowText(Screens.list(controller.get()), 3, R.id.tv_time_ytd, "2015年09月03日");
        Screens.row(Screens.list(controller.get()), 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaces the activity, so the list is looked up again on controller.get(). A
        // card number at row 1 shows the day's page is still open, not the day list.
        controller.recreate();
        Screens.awaitRowText(Screens.list(controller.get()), 1, R.id.tv_card_num, "卡号：00012346");
    }

    /** From a push message: a day's page, Back to the list, Back again to the main screen. */
    @Test
    public void showsADaysSwipesThenGoesBackToTheListAndTheMainScreen() {
        // msgType "3" is also the notification id that openFromPush reads back, and the tsid is
        // empty.
        SwipeActivity swipe = Screens.openFromPush(SwipeActivity.class, "3", "");
        RecyclerView days = Screens.list(swipe);
        Screens.awaitRowText(days, 3, R.id.tv_time_ytd, "2015年09月03日");
        Screens.row(days, 3).performClick();
        // Idling runs the posted work, so the day's page is in the container before its header is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015年09月03日",
                ((TextView) swipe.findViewById(R.id.tv_time_ytd)).getText().toString());
        // The same lookup now finds the day's swipe list, and its 3 rows match the count on the
        // 09-03 row.
        RecyclerView swipes = Screens.list(swipe);
        assertEquals(3, swipes.getAdapter().getItemCount());
        assertEquals("王强", Screens.rowText(swipes, 1, R.id.tv_parent_name));
        assertEquals("卡号：00012346", Screens.rowText(swipes, 1, R.id.tv_card_num));

        swipe.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity started and the identical RecyclerView back in the container means the day
        // list was kept, not rebuilt.
        assertNull(shadowOf(swipe).getNextStartedActivity());
        assertEquals(days, Screens.list(swipe));
        swipe.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
    }
}
