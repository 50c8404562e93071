/*
 * Logs in, opens MealsActivity from the baby show's meals tile and checks the weekly meals it
 * loads. Each week is a page of the activity's pager, found by the tag the pager adapter gives it,
 * and holds a RecyclerView of day rows whose four photo slots show a meal or stay hidden. A meal's
 * detail replaces the container fragment in fl_container_common, and Back brings the container
 * back. One test runs MealsListAsyncTask directly to check the 28-slot list it delivers.
 */
package com.ralvivio.meals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.meals.ContainerFragment;
import com.ralvivio.activity.meals.MealsActivity;
import com.ralvivio.net.asynctask.MealsListAsyncTask;
import com.ralvivio.vo.MealsVo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The weekly meals and a meal's detail, opened from the baby show's meals tile. */
@RunWith(RobolectricTestRunner.class)
public class MealsTest {

    private MealsActivity meals;

    @Before
    public void openMeals() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
        meals = Screens.openFromTile(MealsActivity.class, R.id.rb_tab_babyshow,
                R.id.ll_babyshow_food);
    }

    @Test
    public void showsThisWeekAndNextADayARowFromSunday() {
        // Row 0 is Sunday, which has no meals, so its first slot is gone; row 1 is Monday.
        Screens.awaitRowText(week(0), 1, R.id.tv_photo_1, "小米粥、鸡蛋、花卷");
        assertEquals("星期一：", Screens.rowText(week(0), 1, R.id.tv_week));
        assertEquals(View.GONE,
                Screens.row(week(0), 0).findViewById(R.id.tv_photo_1).getVisibility());

        // Tab 1 is next week, whose page loads its own meals.
        meals.getSupportActionBar().getTabAt(1).select();
        Screens.awaitRowText(week(1), 1, R.id.tv_photo_1, "燕麦粥、鸡蛋");
    }

    /** Rows scrolled into views that showed other days show their own meals alone. */
    @Test
    public void scrolledRowsShowOnlyTheirOwnMeals() {
        Screens.awaitRowText(week(0), 1, R.id.tv_photo_1, "小米粥、鸡蛋、花卷");
        RecyclerView list = week(0);
        // A list only 300 px tall shows a few rows at a time, so scrolling reuses views across
        // days.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        // Scrolls down to day 6 and back to day 0; both rows must hide all four slots, even in
        // views reused from days that had meals.
        for (int day : new int[] { 6, 0 }) {
            for (int i = 0; i < 40; i++) {
                // 40 steps of 50 px, 2000 px in all, reach either end of the list.
                list.scrollBy(0, day == 0 ? -50 : 50);
            }
            View row = list.findViewHolderForAdapterPosition(day).itemView;
            for (int id : new int[] { R.id.tv_photo_1, R.id.tv_photo_2, R.id.tv_photo_3,
                    R.id.tv_photo_4 }) {
                assertEquals(day + "", View.GONE, row.findViewById(id).getVisibility());
            }
        }
    }

    /** The meals screen made again (as on rotation) shows its weeks in its new pager. */
    @Test
    public void weeksShowAgainWhenTheScreenIsMadeAgain() {
        // Builds its own activity rather than using the one opened from the tile, then recreates
        // it.
        ActivityController<MealsActivity> controller = Robolectric.buildActivity(
                MealsActivity.class).setup();
        controller.recreate();
        meals = controller.get();
        Screens.awaitRowText(week(0), 1, R.id.tv_photo_1, "小米粥、鸡蛋、花卷");
        assertTrue(week(0).isShown());
    }

    @Test
    public void opensAServedMealButNoEmptySlot() {
        Screens.awaitRowText(week(0), 2, R.id.tv_photo_2, "米饭、红烧鱼、青菜");
        // Sunday's first slot is empty, so a click on it must leave the container showing.
        Screens.row(week(0), 0).findViewById(R.id.iv_photo_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ContainerFragment);

        // Row 2 is Tuesday; its second slot opens the detail with that day and its dishes.
        Screens.row(week(0), 2).findViewById(R.id.iv_photo_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = shown().getView();
        assertEquals("星期二", ((TextView) detail.findViewById(R.id.tv_week)).getText());
        assertEquals("米饭、红烧鱼、青菜",
                ((TextView) detail.findViewById(R.id.tv_meals_desc)).getText());

        // Back takes the detail away and brings the container back.
        meals.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ContainerFragment);
    }

    /** Each served meal takes slot (WeekDay - 1) * 4 + EatTag - 1 of 28; the rest stay empty. */
    @Test
    public void mealsFillTheirSlotsOfTwentyEight() {
        final List<List<MealsVo>> result = new ArrayList<List<MealsVo>>();
        // finish is overridden to capture the list the task delivers instead of filling a screen.
        new MealsListAsyncTask(meals, ContainerFragment.WEEK_THIS) {
            @Override
            protected void finish(List<MealsVo> vos) {
                result.add(vos);
            }
        }.execute();
        // The task runs off the main thread, so the test polls for up to 10 seconds.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !result.isEmpty();
            }
        }, 10000));
        List<MealsVo> slots = result.get(0);
        assertEquals(28, slots.size());
        int served = 0;
        // Slot i belongs to weekday i/4+1 and meal i%4+1, e.g. slot 9 is weekday 3, meal 2; 19 of
        // the 28 are served, and the last, weekday 7 meal 4, is empty.
        for (int i = 0; i < 28; i++) {
            if (slots.get(i).isUpload()) {
                served++;
                assertEquals(String.valueOf(i / 4 + 1), slots.get(i).getWeekDay());
                assertEquals(String.valueOf(i % 4 + 1), slots.get(i).getEatTag());
            }
        }
        assertEquals(19, served);
        assertFalse(slots.get(27).isUpload());
    }

    private RecyclerView week(int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>.
        Fragment page = meals.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + position);
        return (RecyclerView) page.getView().findViewById(R.id.rv_meals);
    }

    private Fragment shown() {
        return meals.getSupportFragmentManager().findFragmentById(R.id.fl_container_common);
    }
}
