package com.ralvivio.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.album.AlbumActivity;
import com.ralvivio.activity.album.PhotoGridFragment;
import com.ralvivio.activity.album.PhotoViewPagerFragment;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.cache.CachePath;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.receiver.JPushReceiver;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.PhotoVo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import com.google.common.io.ByteStreams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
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

@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.server().reset();
        ServerTestSupport.logIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void albumsOfEachTabLoadAndPageOnPullUp() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PullToRefreshBase<RecyclerView> personal = tab(activity, 0);
        waitForCount(personal.getRefreshableView(), 4);
        assertEquals("宝宝相册", text(row(personal, 0), R.id.tv_name));
        assertEquals("照片(8张)", text(row(personal, 0), R.id.tv_count));
        assertEquals(View.GONE, row(personal, 3).findViewById(R.id.item_album_root).getVisibility());

        pull(personal, true);
        waitForCount(personal.getRefreshableView(), 5);
        assertEquals("春节", text(row(personal, 4), R.id.tv_name));

        activity.getSupportActionBar().setSelectedNavigationItem(2);
        PullToRefreshBase<RecyclerView> school = tab(activity, 2);
        waitForCount(school.getRefreshableView(), 1);
        assertEquals("阳光幼儿园运动会", text(row(school, 0), R.id.tv_name));
    }

    @Test
    public void photoGridShowsAllPhotosOfAnAlbum() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PullToRefreshBase<RecyclerView> personal = tab(activity, 0);
        waitForCount(personal.getRefreshableView(), 4);
        clickThumbnail(row(personal, 0), 5);
        final PhotoGridFragment grid = (PhotoGridFragment) screen(activity);
        final GridView gridView = ((PullToRefreshBase<GridView>) grid.getView().findViewById(R.id.gv_photo)).getRefreshableView();
        await("grid", new ServerTestSupport.Condition() {
            public boolean holds() {
                return gridView.getAdapter() != null && gridView.getAdapter().getCount() == 8;
            }
        });
        assertEquals("IMG_0001.png", ((PhotoVo) gridView.getAdapter().getItem(7)).getName());
        gridView.performItemClick(null, 7, 7);
        idle();
        PhotoViewPagerFragment pager = (PhotoViewPagerFragment) screen(activity);
        assertEquals("8", text(pager.getView(), R.id.tv_count));
        assertEquals("IMG_0001.png", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void openedFromAMessageItLeavesForMainOnlyWhenNoScreenIsLeft() throws Exception {
        AlbumActivity activity = open(pushIntent("1"));
        PullToRefreshBase<RecyclerView> classes = tab(activity, 1);
        waitForCount(classes.getRefreshableView(), 1);
        clickThumbnail(row(classes, 0), 5);
        final GridView gridView = ((PullToRefreshBase<GridView>) screen(activity).getView().findViewById(R.id.gv_photo)).getRefreshableView();
        await("grid", new ServerTestSupport.Condition() {
            public boolean holds() {
                return gridView.getAdapter() != null && gridView.getAdapter().getCount() == 12;
            }
        });
        gridView.performItemClick(null, 8, 8);
        idle();
        assertTrue(screen(activity) instanceof PhotoViewPagerFragment);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagerFromAPushMessageShowsPhotosAndPagesOnPullUp() throws Exception {
        AlbumActivity activity = open(pushIntent("1"));
        PhotoViewPagerFragment pager = openPager(activity, 1, 0, 12);
        assertEquals("1", text(pager.getView(), R.id.tv_count));
        assertEquals("/14", text(pager.getView(), R.id.tv_total));
        assertEquals("IMG_1014.png", activity.getSupportActionBar().getTitle());
        ViewPager viewPager = pagerView(pager).getRefreshableView();
        viewPager.setCurrentItem(11);
        idle();
        assertEquals("12", text(pager.getView(), R.id.tv_count));
        assertEquals("IMG_1003.png", activity.getSupportActionBar().getTitle());

        pull(pagerView(pager), true);
        awaitPages(pager, 14);
        assertEquals(12, viewPager.getCurrentItem());
        assertEquals("IMG_1002.png", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void setAsCoverShowsInTheNextAlbumList() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        pagerView(pager).getRefreshableView().setCurrentItem(2);
        idle();
        menu(activity, R.id.btn_setting_cover);
        awaitToast("设置成功");
        assertEquals(photoUrl(101, 5006), serverAlbums("3").get(0).getCoverUrl());
    }

    @Test
    public void downloadSavesThePhotoInPictures() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        openPager(activity, 0, 0, 8);
        menu(activity, R.id.btn_download_photo);
        awaitToast("下载成功");
        final File file = new File(CachePath.getImgDownloadDir(), "IMG_0008.png");
        byte[] served = ByteStreams.toByteArray(new URL(photoUrl(101, 5008)).openStream());
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        menu(activity, R.id.btn_download_photo);
        assertTrue(dialogMessage().startsWith("图片已下载"));
    }

    @Test
    public void detailsTellNameExplanationAlbumDateAndAddress() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        pagerView(pager).getRefreshableView().setCurrentItem(1);
        idle();
        menu(activity, R.id.btn_photo_detail);
        assertEquals("名称：IMG_0007.png\r\n描述：搭积木\r\n位于相册：宝宝相册\r\n上传日期：2015-04-27 17:15\r\n网络地址："
                + photoUrl(101, 5007) + "\r\n", dialogMessage());
    }

    @Test
    public void deletedPhotoLeavesThePagerAndTheAlbum() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        menu(activity, R.id.btn_delete_photo);
        awaitToast("删除成功");
        awaitPages(pager, 7);
        assertEquals("/7", text(pager.getView(), R.id.tv_total));
        activity.onBackPressed();
        PullToRefreshBase<RecyclerView> personal = tab(activity, 0);
        assertEquals("照片(7张)", text(row(personal, 0), R.id.tv_count));
        assertEquals("7", serverAlbums("3").get(0).getPhotoCount());
    }

    @Test
    public void commentsAreListedAndASentOneIsKept() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        pager.getView().findViewById(R.id.btn_comment).performClick();
        idle();
        final PullToRefreshBase<RecyclerView> comments = (PullToRefreshBase<RecyclerView>) screen(activity).getView()
                .findViewById(R.id.rv_detail);
        waitForCount(comments.getRefreshableView(), 3);
        await("photo's album", new ServerTestSupport.Condition() {
            public boolean holds() {
                return "宝宝相册".equals(text(row(comments, 0), R.id.tv_album));
            }
        });
        assertEquals("谢谢老师", text(row(comments, 2), R.id.tv_comment_content));

        ((EditText) activity.findViewById(R.id.et_comment)).setText("好看");
        activity.findViewById(R.id.btn_comment_send).performClick();
        awaitToast("评论成功");
        waitForCount(comments.getRefreshableView(), 4);
        pull(comments, false);
        idle();
        waitForCount(comments.getRefreshableView(), 4);
        assertEquals("好看", text(row(comments, 3), R.id.tv_comment_content));
        assertEquals("王丽", text(row(comments, 3), R.id.tv_comment_name));
    }

    // ---- helpers

    private Intent albumIntent(String keyString) {
        return new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("key_string", keyString);
    }

    private Intent pushIntent(String tsid) {
        Application application = RuntimeEnvironment.getApplication();
        new JPushReceiver().onReceive(application, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"7\",\"title\":\"相册\",\"time\":\"2015-05-06\","
                        + "\"content\":\"新照片\",\"tsid\":\"" + tsid + "\"}"));
        Notification notification = shadowOf((NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Opens the pager from a thumbnail of an album row and waits for its first pages. */
    private static PhotoViewPagerFragment openPager(AlbumActivity activity, int tab, int row, int pages) {
        PullToRefreshBase<RecyclerView> list = tab(activity, tab);
        waitForCount(list.getRefreshableView(), tab == 0 ? 4 : 1);
        clickThumbnail(row(list, row), 0);
        PhotoViewPagerFragment pager = (PhotoViewPagerFragment) screen(activity);
        awaitPages(pager, pages);
        return pager;
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase<ViewPager> pagerView(PhotoViewPagerFragment pager) {
        return (PullToRefreshBase<ViewPager>) pager.getView().findViewById(R.id.pull_refresh_viewpager);
    }

    private static void awaitPages(PhotoViewPagerFragment pager, final int count) {
        final ViewPager viewPager = pagerView(pager).getRefreshableView();
        await(count + " pages", new ServerTestSupport.Condition() {
            public boolean holds() {
                return viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == count;
            }
        });
    }

    /** Chooses an item of the pager's "more" menu. */
    private static void menu(AlbumActivity activity, int buttonId) {
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(buttonId).performClick();
        idle();
    }

    private static void awaitToast(final String text) {
        await(text, new ServerTestSupport.Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String dialogMessage() {
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String photoUrl(int albumId, int photoId) {
        return "http://www.school-app.example/upload/album/" + albumId + "/" + photoId + ".png";
    }

    /** All albums of a type as the server lists them now. */
    private static List<AlbumVo> serverAlbums(String type) throws Exception {
        UserInfoSP user = UserInfoSP.getSingleInstance(RuntimeEnvironment.getApplication());
        return new AlbumNetDaoImp().getAlbumVos(RuntimeEnvironment.getApplication(), Arrays.<NameValuePair>asList(
                new BasicNameValuePair("parentid", user.getUserId()), new BasicNameValuePair("cookie", user.getCookie()),
                new BasicNameValuePair("type", type), new BasicNameValuePair("times", "-1"),
                new BasicNameValuePair("pagesize", "-1")));
    }

    private AlbumActivity open(Intent intent) {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs what is due on the main looper, frames included. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets background work and the main looper run until the condition holds. */
    private static void await(String what, final ServerTestSupport.Condition condition) {
        assertTrue(what, ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                idle();
                return condition.holds();
            }
        }, 10000));
    }

    private static Fragment screen(AlbumActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_common);
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase<RecyclerView> tab(AlbumActivity activity, int position) {
        idle();
        return (PullToRefreshBase<RecyclerView>) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + position).getView();
    }

    private static void waitForCount(final RecyclerView list, final int count) {
        await("list of " + count, new ServerTestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private static View row(PullToRefreshBase<RecyclerView> list, int position) {
        RecyclerView recyclerView = list.getRefreshableView();
        recyclerView.scrollToPosition(position);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a thumbnail of an album row once its photos have come. */
    private static void clickThumbnail(View row, int position) {
        final GridView grid = (GridView) row.findViewById(R.id.gv_album);
        await("row photos", new ServerTestSupport.Condition() {
            public boolean holds() {
                return ((PhotoVo) grid.getAdapter().getItem(0)).getName() != null;
            }
        });
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Pulls the list as a finger does: down to refresh, up for the next page. */
    @SuppressWarnings("unchecked")
    private static <T extends View> void pull(PullToRefreshBase<T> view, boolean up) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<T> listener = (PullToRefreshBase.OnRefreshListener2<T>) field.get(view);
        if (up) {
            listener.onPullUpToRefresh(view);
        } else {
            listener.onPullDownToRefresh(view);
        }
    }
}
