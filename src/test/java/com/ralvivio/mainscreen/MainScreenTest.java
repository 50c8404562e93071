/*
 * Drives a logged-in parent's MainActivity under Robolectric and checks where each control on it
 * leads. Each test gets a fresh app and main screen from openMain, and closeMain steps the
 * activity through pause, stop and destroy afterwards. Clicks on tabs, popup items, tiles and
 * dialog items are checked in one of two ways: reading the next started intent from the activity's
 * shadow through assertStarted, or reading the latest toast when a control only announces that it
 * is not ready. Tiles and popup items are looked up by string name through MainScreenSupport.id,
 * so tables of names and expected screens drive most checks.
 */
package com.ralvivio.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.album.AlbumActivity;
import com.ralvivio.activity.article.ArticleActivity;
import com.ralvivio.activity.babyaccess.BabyAccessActivity;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.main.MainDrawerRightFragment;
import com.ralvivio.activity.main.MainSnapshotActivity;
import com.ralvivio.activity.meals.MealsActivity;
import com.ralvivio.activity.more.MoreActivity;
import com.ralvivio.activity.resource.ResourceActivity;
import com.ralvivio.activity.swipecard.SwipeActivity;
import com.ralvivio.activity.webarticle.WebArtActivity;
import com.ralvivio.activity.websms.SMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen of a logged-in parent, against the school server's stand-in: its tabs, drawer,
 * snapshot chooser, "more" popup and tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept beside the activity so closeMain can run the same instance through its lifecycle, and
     * so a test can recreate it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Refreshed after recreate, because the controller then holds a new activity instance.
     */
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // Called before openMain so the screen is built on the state it sets up.
        ServerTestSupport.freshApp();
        controller = MainScreenSupport.openMain();
        main = controller.get();
    }

    @After
    public void closeMain() {
        // Runs the rest of the lifecycle so no activity stays alive into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void tabsFollowThePagerAndTheDrawerAndSnapshotButtonOpen() {
        // rb_tab_interaction maps to page 2, rb_tab_find to 3 and rb_tab_msg to 0, so the pager
        // order and the radio group must change together.
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        main.findViewById(R.id.rb_tab_interaction).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Moving the pager directly checks the other direction: selecting a page must check its
        // radio button and uncheck the one before.
        pager.setCurrentItem(3);
        MainScreenSupport.idle();
        assertTrue(checked(R.id.rb_tab_find));
        assertFalse(checked(R.id.rb_tab_interaction));
        main.findViewById(R.id.rb_tab_msg).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The end-side drawer must host MainDrawerRightFragment; it is opened without animation so
        // isDrawerOpen is already true on the next line.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)
                instanceof MainDrawerRightFragment);
        drawer.openDrawer(GravityCompat.END, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        // The snapshot tab does not switch pages; it starts MainSnapshotActivity instead.
        main.findViewById(R.id.rb_tab_snapshot).performClick();
        assertEquals(MainSnapshotActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen made again (as on rotation) shows its pages in its new pager. */
    @Test
    public void pagesShowAgainWhenTheScreenIsMadeAgain() {
        // recreate builds a new activity, so views must be looked up on the refreshed field.
        controller.recreate();
        main = controller.get();
        MainScreenSupport.idle();
        // If the diary tile on the baby show page is shown, the new pager was given its pages
        // rather than left empty.
        main.findViewById(R.id.rb_tab_babyshow).performClick();
        MainScreenSupport.idle();
        assertTrue(main.findViewById(R.id.ll_babyshow_diary).isShown());
    }

    @Test
    public void snapshotChooserOpensTheAlbumScreens() {
        main.findViewById(R.id.rb_tab_snapshot).performClick();
        // The chooser is built from the intent main actually sent, so any extras on it reach the
        // chooser.
        MainSnapshotActivity chooser = Robolectric.buildActivity(MainSnapshotActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        chooser.findViewById(R.id.rl_snapshot).performClick();
        // The photo and picture rows both open AlbumActivity and differ only in their key_string
        // value.
        assertStarted(chooser, AlbumActivity.class, "key_string", "take_photo");
        chooser.findViewById(R.id.rl_pic).performClick();
        assertStarted(chooser, AlbumActivity.class, "key_string", "selete_picture");
        chooser.findViewById(R.id.rl_video).performClick();
        // The video row only shows a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // A click on snapshot_root finishes the chooser.
        chooser.findViewById(R.id.snapshot_root).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void moreActionOpensThePopupWhoseItemsOpenTheirScreens() {
        // Each row names a popup control and the key_more_activity_type it must pass to
        // MoreActivity; null marks the message control, which opens SMSActivity with no extra
        // checked.
        String[][] items = {
                { "btn_more_msg", null },
                { "btn_more_feedback", "feedback" },
                { "btn_more_setting", "setting" },
                { "rl_more_personal", "show_baby_info" } };
        for (String[] item : items) {
            // The popup is opened again on every round, because each item click must dismiss it.
            shadowOf(main).clickMenuItem(R.id.action_more);
            // Read from the application's shadow, since the activity shows the popup but does not
            // return it.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // The popup header must show the account's display name.
            assertEquals("王小明(妈妈)", ((TextView) popup.getContentView().findViewById(R.id.tv_more_name))
                    .getText().toString());
            // Item names are turned into ids by MainScreenSupport.id, so the table holds plain
            // view names.
            popup.getContentView().findViewById(MainScreenSupport.id(item[0])).performClick();
            assertFalse(popup.isShowing());
            if (item[1] == null) {
                assertStarted(main, SMSActivity.class, null, null);
            } else {
                assertStarted(main, MoreActivity.class, "key_more_activity_type", item[1]);
            }
        }
    }

    @Test
    public void everyTileOpensItsScreenOrSaysComingSoon() {
        // Each row holds the pager page, the tile's view name, the expected screen, the extra key
        // and the expected value; a null screen marks a tile that only shows a toast, and the last
        // column is then its exact toast text, which differs between pages. Page 1 is the baby
        // show, 2 interaction and 3 find.
        Object[][] tiles = {
                { 1, "rl_baby_info", MoreActivity.class, "key_more_activity_type", "show_baby_info" },
                { 1, "ll_babyshow_swipe", SwipeActivity.class, null, null },
                { 1, "ll_babyshow_diary", ArticleActivity.class, "key_article_type", "3" },
                { 1, "ll_babyshow_album", AlbumActivity.class, "key_string", "selete_picture" },
                { 1, "ll_babyshow_food", MealsActivity.class, null, null },
                { 2, "ll_interaction_class_news", ArticleActivity.class, "key_article_type", "2" },
                { 2, "ll_interaction_school_news", ArticleActivity.class, "key_article_type", "1" },
                { 2, "ll_interaction_baby_assess", BabyAccessActivity.class, null, null },
                { 2, "ll_interaction_baby_online", null, null, "敬请期待！" },
                { 2, "ll_interaction_interact", WebArtActivity.class, "key_article_type", "3" },
                { 2, "ll_interaction_children_stories", WebArtActivity.class, "key_article_type", "44" },
                { 2, "ll_interaction_kitchen", WebArtActivity.class, "key_article_type", "66" },
                { 3, "ll_find_health", null, null, "敬请期待" },
                { 3, "ll_find_food_recommend", null, null, "敬请期待" },
                { 3, "ll_find_kitchen", WebArtActivity.class, "key_article_type", "75" },
                { 3, "ll_find_story", ResourceActivity.class, null, null },
                { 3, "ll_find_baby_interaction", null, null, "敬请期待" },
                { 3, "ll_find_parenting", WebArtActivity.class, "key_article_type", "74" } };
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        for (Object[] tile : tiles) {
            // false turns off smooth scrolling so the page is current right away.
            pager.setCurrentItem((Integer) tile[0], false);
            MainScreenSupport.idle();
            // Reset so a toast left over from an earlier tile cannot pass this tile's check.
            ShadowToast.reset();
            main.findViewById(MainScreenSupport.id((String) tile[1])).performClick();
            if (tile[2] == null) {
                // The tile name is the failure message, and a tile that only shows a toast must
                // start nothing.
                assertEquals(tile[1] + "", tile[4], ShadowToast.getTextOfLatestToast());
                assertEquals(null, shadowOf(main).getNextStartedActivity());
            } else {
                // Casts follow the column order of the table above.
                assertStarted(main, (Class<?>) tile[2], (String) tile[3], (String) tile[4]);
            }
        }

        // 健康卫士 asks which of its two web article categories to open.
        pager.setCurrentItem(2, false);
        // The health guard tile is not in the table because it opens a dialog of two choices
        // rather than a screen.
        MainScreenSupport.idle();
        // Dialog item 0 maps to article type 5 and item 1 to type 2.
        String[] healthTypes = { "5", "2" };
        for (int which = 0; which < healthTypes.length; which++) {
            // Clicked once per choice so each round reads a fresh dialog.
            main.findViewById(R.id.ll_interaction_health_guard).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("健康卫士", shadowOf(dialog).getTitle().toString());
            shadowOf(dialog).clickOnItem(which);
            assertStarted(main, WebArtActivity.class, "key_article_type", healthTypes[which]);
        }
    }

    /**
     * The tabs are CompoundButtons, so their checked state is read through that type.
     */
    private boolean checked(int id) {
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    /**
     * Takes the next started intent off the shadow, so repeated calls check starts one by one in
     * order. It fails with the screen's simple name when nothing was started, and a null key skips
     * the extra check.
     */
    private static void assertStarted(Activity from, Class<?> screen, String key, String value) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, intent.getStringExtra(key));
        }
    }
}
