/*
 * Drives the album screens of AlbumActivity under Robolectric against the test server from
 * ServerTestSupport, opening each screen the way a user reaches it and checking its lists, paging,
 * pager menu, comments, uploads and photo picker. setUp gives each test a fresh app with a
 * logged-in user. Every activity built is recorded in controllers so tearDown can take it down.
 * Waiting rests on two helpers: idle advances the main looper by 20 ms, and await repeats idle and
 * a condition for up to 10000 ms, which lets replies from background work reach the views. The
 * lookup helpers screen, tab and row find the fragment in fl_container_common, a tab page by its
 * pager tag, or a laid-out RecyclerView row.
 */
package com.ralvivio.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.google.common.io.ByteStreams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.album.AlbumActivity;
import com.ralvivio.activity.album.AlbumContainerFragment;
import com.ralvivio.activity.album.PhotoUploadFragment;
import com.ralvivio.activity.album.PhotoViewPagerFragment;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.main.MainSnapshotActivity;
import com.ralvivio.cache.CachePath;
import com.ralvivio.net.asynctask.AlbumCreateAsyncTask;
import com.ralvivio.net.handler.AlbumHandler;
import com.ralvivio.net.handler.ImageUploadHandler;
import com.ralvivio.net.handler.UploadHeaderHandler;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.receiver.JPushReceiver;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.LocalImageVo;
import com.ralvivio.vo.PhotoVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Request;
import schoolserver.SchoolServer;
import schoolserver.XmlReply;

/**
 * The album screens, each opened where a user opens it (the baby show tile, the snapshot
 * chooser, a push message) against the server stand-in and its seed (album.properties), then the
 * rules they rest on: paging rollback, the picker's limits, comment validity.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /**
     * Every activity a test builds goes in here, whether built directly, through open or through
     * openFromSnapshotChooser, so that tearDown ends the lifecycle of each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        // The app is reset first and the login follows. Later code reads the user's id and cookie
        // through UserInfoSP, so each test begins with exactly the user logIn set up.
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
    }

    @After
    public void tearDown() {
        // setup() leaves each activity resumed, so it is taken down in the same order Android
        // uses: pause, then stop, then destroy.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void albumsOfEachTabAreListed() throws Exception {
        // FROM_LOGIN_KEY set to true opens MainActivity as it is opened right after a login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.FROM_LOGIN_KEY, true)).setup();
        controllers.add(main);
        idle();
        // Robolectric only records the activity the tile starts, so open builds AlbumActivity from
        // that recorded intent.
        main.get().findViewById(R.id.ll_babyshow_album).performClick();
        AlbumActivity activity = open(shadowOf(main.get()).getNextStartedActivity());
        PullToRefreshBase<RecyclerView> personal = tab(activity, 0);
        // The personal tab lists four rows, and the assertion on row 3 below shows that the fourth
        // row is in the adapter but hidden.
        waitForCount(personal.getRefreshableView(), 4);
        assertEquals("宝宝相册", text(row(personal, 0), R.id.tv_name));
        assertEquals("照片(8张)", text(row(personal, 0), R.id.tv_count));
        assertEquals(View.GONE, row(personal, 3).findViewById(R.id.item_album_root).getVisibility());


        // Selecting navigation item 2 switches the pager to its third page, which tab then finds
        // by position 2.
        activity.getSupportActionBar().setSelectedNavigationItem(2);
        PullToRefreshBase<RecyclerView> school = tab(activity, 2);
        waitForCount(school.getRefreshableView(), 1);
        assertEquals("阳光幼儿园运动会", text(row(school, 0), R.id.tv_name));
    }

    /** Requests queued on one handler before the first runs each keep their own parameters. */
    @Test
    public void requestsQueuedTogetherKeepTheirOwnParameters() throws Exception {
        // Background work blocks on this latch until countDown, so both album requests and both
        // downloads are queued on the one handler before any of them runs.
        CountDownLatch hold = ServerTestSupport.holdBackgroundWork();
        final List<String> firstAlbums = new ArrayList<String>();
        // Keeps the name of the first album in each albums reply, in the order the replies finish.
        AlbumHandler handler = new AlbumHandler(RuntimeEnvironment.getApplication()) {
            @Override
            protected void finishAlbums(List<AlbumVo> albumVos) {
                firstAlbums.add(albumVos.get(0).getName());
            }
        };
        // Type "3" is the type serverAlbums uses for the personal albums, which start with 宝宝相册.
        // Type "1" answers with the album that albumsOfEachTabAreListed finds on tab 2.
        handler.excuteAlbums(-1, "3", -1);
        handler.excuteAlbums(-1, "1", -1);
        // Photo ids 5007 and 5008 give the names IMG_0007.png and IMG_0008.png, because "IMG_000"
        // is followed by id − 5000.
        for (int id = 5007; id <= 5008; id++) {
            PhotoVo photo = new PhotoVo();
            photo.setName("IMG_000" + (id - 5000) + ".png");
            photo.setUrl(photoUrl(101, id));
            handler.excuteDownLoadPhoto(photo);
        }
        hold.countDown();
        // Each file must end up equal to the bytes served at its own URL. If one download had
        // taken the other's parameters, a name and its content would not match.
        for (int id = 5007; id <= 5008; id++) {
            final File file = new File(CachePath.getImgDownloadDir(), "IMG_000" + (id - 5000) + ".png");
            final byte[] served = ByteStreams.toByteArray(new URL(photoUrl(101, id)).openStream());
            await(file.getName(), new ServerTestSupport.Condition() {
                public boolean holds() {
                    try {
                        return file.exists() && Arrays.equals(served, Files.readAllBytes(file.toPath()));
                    } catch (IOException e) {
                        return false;
                    }
                }
            });
        }
        // The order of the names shows that each albums request kept its own type, even though
        // both were queued before the first one ran.
        assertEquals(Arrays.asList("宝宝相册", "阳光幼儿园运动会"), firstAlbums);
    }

    @Test
    public void albumsAreListedAgainWhenTheScreenIsRebuilt() throws Exception {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class,
                albumIntent("selete_picture")).setup();
        controllers.add(controller);
        idle();
        // recreate destroys this activity and builds a new one in its place; controller.get()
        // below returns the new instance.
        controller.recreate();
        idle();
        // Child 0 of the vp_container pager is the personal tab's pull list. It has to reach four
        // rows again in the rebuilt screen.
        ViewGroup pages = (ViewGroup) controller.get().findViewById(R.id.vp_container);
        waitForCount(((PullToRefreshBase<RecyclerView>) pages.getChildAt(0)).getRefreshableView(), 4);
    }

    @Test
    public void openPhotoStaysOpenWhenTheScreenIsRebuilt() throws Exception {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class,
                albumIntent("selete_picture")).setup();
        controllers.add(controller);
        openPager(controller.get(), 0, 0, 8);
        controller.recreate();
        idle();
        // The fragment in fl_container_common after the rebuild must still be the pager that was
        // open before it.
        assertTrue(screen(controller.get()) instanceof PhotoViewPagerFragment);
    }

    @Test
    public void photoGridFromAMessageListsAllPhotosAndBackLeavesForMainLast() throws Exception {
        // The activity is opened from the tap intent of the notification that JPushReceiver posted
        // for the message.
        AlbumActivity activity = open(pushIntent("1"));
        PullToRefreshBase<RecyclerView> classes = tab(activity, 1);
        waitForCount(classes.getRefreshableView(), 1);
        // Thumbnail position 5 of the class album row opens the photo grid, not the pager that
        // position 0 opens.
        clickThumbnail(row(classes, 0), 5);
        PullToRefreshBase<GridView> grid = (PullToRefreshBase<GridView>) screen(activity).getView()
                .findViewById(R.id.gv_photo);
        awaitCount(grid.getRefreshableView(), 12);
        // One pull up adds a page: the grid grows from 12 to 14 photos, and the last one, at index
        // 13, is IMG_1001.png.
        pull(grid, true);
        awaitCount(grid.getRefreshableView(), 14);
        assertEquals("IMG_1001.png", ((PhotoVo) grid.getRefreshableView().getAdapter().getItem(13)).getName());
        grid.getRefreshableView().performItemClick(null, 13, 13);
        idle();
        PhotoViewPagerFragment pager = (PhotoViewPagerFragment) screen(activity);
        // tv_count is one-based, so tapping grid position 13 shows "14".
        assertEquals("14", text(pager.getView(), R.id.tv_count));
        assertEquals("IMG_1001.png", activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
        // Nothing has been started yet. Only the final back press below leaves for MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The first back press only leaves the pager. The second one finishes the activity and,
        // because the screen came from a message, starts MainActivity.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
                .getClassName());
    }

    @Test
    public void pullUpBeforeTheGridsFirstPhotosComeAddsTheNextPageAfterThem() throws Exception {
        Fragment photoGrid = fromClassAlbum(open(pushIntent("1")), 5);
        PullToRefreshBase<GridView> grid = (PullToRefreshBase<GridView>) photoGrid.getView().findViewById(R.id.gv_photo);
        // awaitReply is given the grid fragment, the name of its handler field and the reply type
        // to wait for. The pull-up below follows that first photos reply.
        ServerTestSupport.awaitReply(photoGrid, "albumHandler", AlbumHandler.TYPE_GET_PHOTOS);
        pull(grid, true);
        // The next page is added after the first 12 photos, so the grid holds 14 with IMG_1001.png
        // last, the same as when the pull comes after the grid has shown its photos.
        awaitCount(grid.getRefreshableView(), 14);
        assertEquals("IMG_1001.png", ((PhotoVo) grid.getRefreshableView().getAdapter().getItem(13)).getName());
    }

    @Test
    public void pagerLeftBeforeItsPhotosComeStaysClosed() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        Fragment pager = fromClassAlbum(activity, 0);
        // The back press leaves the pager before its photos reply has been handled. The reply that
        // comes afterwards must not bring the pager back.
        activity.onBackPressed();
        ServerTestSupport.awaitReply(pager, "albumHandler", AlbumHandler.TYPE_GET_PHOTOS);
        idle();
        assertTrue(screen(activity) instanceof AlbumContainerFragment);
    }

    @Test
    public void pagerFromAPushMessageShowsPhotosAndPagesOnPullUp() throws Exception {
        AlbumActivity activity = open(pushIntent("1"));
        PhotoViewPagerFragment pager = openPager(activity, 1, 0, 12);
        // The pager opens at its first photo. tv_total shows the album's 14 photos even though
        // only 12 pages are loaded so far.
        assertEquals("1", text(pager.getView(), R.id.tv_count));
        assertEquals("/14", text(pager.getView(), R.id.tv_total));
        // The photos run from newest to oldest: index i shows IMG_(1014 − i). Index 0 is
        // IMG_1014.png and index 11 is IMG_1003.png.
        assertEquals("IMG_1014.png", activity.getSupportActionBar().getTitle());
        final ViewPager viewPager = pagerView(pager).getRefreshableView();
        // 0xFF64B5F6 is the opaque ARGB value of Color.rgb(0x64, 0xB5, 0xF6), the colour image()
        // paints. A matching pixel means a decoded bitmap is on the first page, not a placeholder.
        await("photo shown", new ServerTestSupport.Condition() {
            public boolean holds() {
                Drawable photo = ((ImageView) viewPager.getChildAt(0).findViewById(R.id.iv_photo)).getDrawable();
                return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getPixel(5, 5) == 0xFF64B5F6;
            }
        });
        viewPager.setCurrentItem(11);
        idle();
        assertEquals("12", text(pager.getView(), R.id.tv_count));
        assertEquals("IMG_1003.png", activity.getSupportActionBar().getTitle());

        // Pulling up from index 11 loads the last two photos, for 14 pages. The pager then stands
        // at index 12, which is IMG_1002.png, since 1014 − 12 = 1002.
        pull(pagerView(pager), true);
        awaitPages(pager, 14);
        assertEquals(12, viewPager.getCurrentItem());
        assertEquals("IMG_1002.png", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void setAsCoverShowsInTheNextAlbumList() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        // In the personal album's pager, item i is photo 5008 − i. Item 2 is therefore photo 5006,
        // and the server's album must now report that photo as its cover.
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
        // The pager opens at item 0, which is photo 5008. It is saved under its name,
        // IMG_0008.png, in the download directory, and its bytes must equal what the server
        // serves.
        final File file = new File(CachePath.getImgDownloadDir(), "IMG_0008.png");
        byte[] served = ByteStreams.toByteArray(new URL(photoUrl(101, 5008)).openStream());
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        // A second download of the same photo does not fetch it again. It shows a dialog whose
        // message begins with 图片已下载.
        menu(activity, R.id.btn_download_photo);
        assertTrue(dialogMessage().startsWith("图片已下载"));
    }

    /** A download cut off midway leaves no file that would count as downloaded, and no notice. */
    @Test
    public void cutOffDownloadLeavesNoFileAndNoNotice() throws Exception {
        // The server cuts off its answer for photo 5008 midway.
        ServerTestSupport.server().cutOff(photoUrl(101, 5008));
        AlbumActivity activity = open(albumIntent("selete_picture"));
        openPager(activity, 0, 0, 8);
        menu(activity, R.id.btn_download_photo);
        // Waits until the app has no notification with id 1111, so the download has ended before
        // the file check below.
        await("notice gone", new ServerTestSupport.Condition() {
            public boolean holds() {
                return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1111) == null;
            }
        });
        assertFalse(new File(CachePath.getImgDownloadDir(), "IMG_0008.png").exists());
    }

    @Test
    public void detailsTellNameExplanationAlbumDateAndAddress() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        // Item 1 of the personal album is photo 5007, named IMG_0007.png.
        pagerView(pager).getRefreshableView().setCurrentItem(1);
        idle();
        menu(activity, R.id.btn_photo_detail);
        // The details dialog has one "label：value" line per field, each ending in \r\n: name,
        // description, album, upload time and photo URL.
        assertEquals("名称：IMG_0007.png\r\n描述：搭积木\r\n位于相册：宝宝相册\r\n上传日期：2015-04-27 17:15\r\n网络地址："
                + photoUrl(101, 5007) + "\r\n", dialogMessage());
    }

    @Test
    public void deletedPhotoLeavesThePagerAndTheAlbum() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        // Item 7 is the last of the 8 photos, photo 5001, so deleting it leaves IMG_0008.png
        // through IMG_0002.png.
        pagerView(pager).getRefreshableView().setCurrentItem(7);
        idle();
        menu(activity, R.id.btn_delete_photo);
        awaitToast("删除成功");
        // After the delete the pager holds 7 pages and goes back to the first one, so the counter
        // reads 1 of /7 and the title is IMG_0008.png.
        awaitPages(pager, 7);
        assertEquals("/7", text(pager.getView(), R.id.tv_total));
        assertEquals("1", text(pager.getView(), R.id.tv_count));
        assertEquals("IMG_0008.png", activity.getSupportActionBar().getTitle());
        // The details dialog has to describe the photo now shown, not the one that was deleted.
        menu(activity, R.id.btn_photo_detail);
        assertTrue(dialogMessage().startsWith("名称：IMG_0008.png"));
        activity.onBackPressed();
        // Going back reloads the album list. Both the first row and the server's own count for the
        // album must drop from 8 to 7.
        final PullToRefreshBase<RecyclerView> personal = tab(activity, 0);
        await("album list reloaded", new ServerTestSupport.Condition() {
            public boolean holds() {
                return "照片(7张)".equals(text(row(personal, 0), R.id.tv_count));
            }
        });
        assertEquals("7", serverAlbums("3").get(0).getPhotoCount());
    }

    @Test
    public void commentsAreListedAndASentOneIsKept() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        // The comment button replaces the pager with the detail screen. Row 0 of its rv_detail
        // list describes the photo and the rows after it are comments.
        pager.getView().findViewById(R.id.btn_comment).performClick();
        idle();
        final PullToRefreshBase<RecyclerView> comments = (PullToRefreshBase<RecyclerView>) screen(activity).getView()
                .findViewById(R.id.rv_detail);
        waitForCount(comments.getRefreshableView(), 3);
        // Row 0 shows the album of the photo being commented on, once the detail reply has come.
        await("photo's album", new ServerTestSupport.Condition() {
            public boolean holds() {
                return "宝宝相册".equals(text(row(comments, 0), R.id.tv_album));
            }
        });
        assertEquals("谢谢老师", text(row(comments, 2), R.id.tv_comment_content));

        // afternoon() sets the test clock so that the comment's time shows AFTERNOON_HOUR in the
        // 时/分 format that the regex checks.
        ServerTestSupport.afternoon();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("好看");
        activity.findViewById(R.id.btn_comment_send).performClick();
        awaitToast("评论成功");
        // The sent comment appears as a fourth row straight away, before any refresh.
        waitForCount(comments.getRefreshableView(), 4);
        assertTrue(text(row(comments, 3), R.id.tv_comment_time)
                .matches(".* " + ServerTestSupport.AFTERNOON_HOUR + "时\\d\\d分"));
        // A pull down reloads the comments from the server. The sent comment is still the fourth
        // row, with its text and its author's name, so the server kept it.
        pull(comments, false);
        idle();
        waitForCount(comments.getRefreshableView(), 4);
        assertEquals("好看", text(row(comments, 3), R.id.tv_comment_content));
        assertEquals("王丽", text(row(comments, 3), R.id.tv_comment_name));
    }

    @Test
    public void photoGoneFromServerKeepsWhatThePagerShowed() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PhotoViewPagerFragment pager = openPager(activity, 0, 0, 8);
        // From here on, the photo detail request for this photo gets the server's error reply,
        // 照片不存在.
        ServerTestSupport.server().route("parentgetalbumphoto.ashx", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return XmlReply.error("Picture", "照片不存在");
            }
        });
        pager.getView().findViewById(R.id.btn_comment).performClick();
        idle();
        PullToRefreshBase<RecyclerView> comments = (PullToRefreshBase<RecyclerView>) screen(activity).getView()
                .findViewById(R.id.rv_detail);
        waitForCount(comments.getRefreshableView(), 3);
        // The error is shown as a dialog with 系统出错: in front of the server's message.
        assertEquals("系统出错:照片不存在", dialogMessage());
        // Even though the detail request failed, row 0 keeps the album name and upload time that
        // the pager already had for the photo.
        assertEquals("宝宝相册", text(row(comments, 0), R.id.tv_album));
        assertEquals("2015-05-01 10:00", text(row(comments, 0), R.id.tv_photo_addtime));
    }

    @Test
    @Config(shadows = { MediaScanner.class, CameraOutput.class })
    public void photosFromCameraAndGalleryUploadIntoTheChosenAlbum() throws Exception {
        // One JPEG goes into the device's Pictures/Kids/ folder, for the gallery pick below.
        addDeviceImage("Pictures/Kids/", "kid.jpg", image());
        AlbumActivity activity = openFromSnapshotChooser();
        PhotoUploadFragment upload = (PhotoUploadFragment) screen(activity);
        chooseAlbum(activity, "周末出游");
        assertEquals("周末出游", text(upload.getView(), R.id.tv_album_name));

        // Taking a photo starts the camera with ACTION_IMAGE_CAPTURE and a file Uri in
        // EXTRA_OUTPUT.
        upload.getView().findViewById(R.id.ll_take_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a JPEG where the camera would have saved its photo, then returns RESULT_OK the
        // way the camera does. The MediaScanner shadow indexes that file afterwards.
        Files.write(new File(output.getPath()).toPath(), image());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        final GridView chosen = (GridView) upload.getView().findViewById(R.id.gv_photos);
        awaitCount(chosen, 1);

        upload.getView().findViewById(R.id.ll_selete_pic).performClick();
        // From the gallery, the Kids folder is opened and its only image is chosen. action_finish
        // returns to the same upload fragment, which now lists 2 photos.
        GridView images = openLocalFolder(activity, "Kids");
        toggle(images, 0);
        shadowOf(activity).clickMenuItem(R.id.action_finish);
        idle();
        assertEquals(upload, screen(activity));
        awaitCount(chosen, 2);

        // Publishing uploads both photos and empties the list of chosen photos once it is done.
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        awaitCount(chosen, 0);
        // Index 1 of the personal albums is the chosen album, 周末出游.
        AlbumVo album = serverAlbums("3").get(1);
        assertEquals("5", album.getPhotoCount());
        byte[] uploaded = ByteStreams.toByteArray(new URL(album.getCoverUrl()).openStream());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the cover the server now serves is one
        // of the uploaded JPEGs.
        assertEquals(0xFF, uploaded[0] & 0xFF);
        assertEquals(0xD8, uploaded[1] & 0xFF);
    }

    /** Photo and avatar uploads answered by an error page, not the server's reply, end as failed. */
    @Test
    public void uploadsAnsweredByAnErrorPageEndAsFailed() throws Exception {
        // Both upload endpoints answer with an HTML page instead of the server's usual XML reply.
        SchoolServer.Handler errorPage = new SchoolServer.Handler() {
            public String handle(Request request) {
                return "<html><body>Service Unavailable<br></body></html>";
            }
        };
        ServerTestSupport.server().route("parentuploadimg.ashx", errorPage);
        ServerTestSupport.server().route("parentuploadcover.ashx", errorPage);
        final List<Boolean> ends = new ArrayList<Boolean>();
        PhotoVo photo = new PhotoVo();
        photo.setName("kid.jpg");
        new ImageUploadHandler(RuntimeEnvironment.getApplication()) {
            // Only the call with progress 100 counts as the end of an upload. Earlier progress
            // calls are ignored.
            @Override
            protected void finishUploadFile(boolean isSuccess, PhotoVo photoVo, int progress) {
                if (progress == 100) {
                    ends.add(isSuccess);
                }
            }
        }.excuteUploadFile("102", photo);
        new UploadHeaderHandler(RuntimeEnvironment.getApplication()) {
            @Override
            protected void finishUploadFile(boolean isSuccess, PhotoVo photoVo, int progress) {
                if (progress == 100) {
                    ends.add(isSuccess);
                }
            }
        }.excuteUploadFile(photo);
        // Both uploads must end, each of them as failed: the photo upload into album "102" and the
        // avatar upload.
        await("upload ends", new ServerTestSupport.Condition() {
            public boolean holds() {
                return ends.equals(Arrays.asList(false, false));
            }
        });
    }

    @Test
    public void failedUploadEndsThePublishAndKeepsThePhoto() throws Exception {
        addDeviceImage("Pictures/Kids/", "kid.jpg", image());
        final AlbumActivity activity = openFromSnapshotChooser();
        PhotoUploadFragment upload = (PhotoUploadFragment) screen(activity);
        chooseAlbum(activity, "周末出游");
        upload.getView().findViewById(R.id.ll_selete_pic).performClick();
        toggle(openLocalFolder(activity, "Kids"), 0);
        shadowOf(activity).clickMenuItem(R.id.action_finish);
        idle();
        // Ends the server session of the user's cookie, so the publish request that follows is
        // refused.
        ServerTestSupport.server().endSession(UserInfoSP.getSingleInstance(activity).getCookie());
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        // The publish counts as ended once the activity's loadingBar is hidden again.
        await("publish ended", new ServerTestSupport.Condition() {
            public boolean holds() {
                return activity.loadingBar.getVisibility() == View.GONE;
            }
        });
        // The failed upload keeps the one chosen photo in the list, so it can be published again.
        assertEquals(1, ((GridView) upload.getView().findViewById(R.id.gv_photos)).getAdapter().getCount());
    }

    @Test
    public void albumListLeftBeforeAFailedReplyStaysClosed() throws Exception {
        AlbumActivity activity = openFromSnapshotChooser();
        // The session ends first, so the album list request is sure to fail.
        ServerTestSupport.server().endSession(UserInfoSP.getSingleInstance(activity).getCookie());
        screen(activity).getView().findViewById(R.id.rl_selete_album).performClick();
        // Runs the pending fragment transaction, so screen returns the album list rather than the
        // upload screen.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment albums = screen(activity);
        // The back press leaves the list before its failed reply comes. Once that reply has been
        // handled, the upload screen must still be the one shown.
        activity.onBackPressed();
        ServerTestSupport.awaitReply(albums, "albumHandler", AlbumHandler.TYPE_GET_ALBUMS);
        idle();
        assertTrue(screen(activity) instanceof PhotoUploadFragment);
    }

    @Test
    public void createdAlbumIsListedForUpload() throws Exception {
        AlbumActivity activity = openFromSnapshotChooser();
        screen(activity).getView().findViewById(R.id.rl_selete_album).performClick();
        idle();
        // The upload album chooser lists the user's 5 personal albums.
        waitForCount(allAlbums(activity).getRefreshableView(), 5);
        shadowOf(activity).clickMenuItem(R.id.action_create_album);
        idle();
        ((EditText) activity.findViewById(R.id.create_album_input_album_name)).setText("毕业照");
        // Turns on the new album's public toggle before sending.
        activity.findViewById(R.id.create_album_public).performClick();
        activity.findViewById(R.id.create_album_send).performClick();
        awaitToast("创建成功");
        idle();
        PullToRefreshBase<RecyclerView> albums = allAlbums(activity);
        // Once creation succeeds the list is loaded again. The new album comes last, as row 5,
        // with no photos.
        waitForCount(albums.getRefreshableView(), 6);
        assertEquals("毕业照", text(row(albums, 5), R.id.tv_album_name));
        assertEquals("共0张", text(row(albums, 5), R.id.tv_album_count));
    }

    @Test
    public void pullUpPastTheLastPageRollsThePageBack() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        PullToRefreshBase<RecyclerView> personal = tab(activity, 0);
        waitForCount(personal.getRefreshableView(), 4);
        // At the end of the list the first drag lays the collapsed last row out, the second pulls.
        personal.getRefreshableView().scrollToPosition(3);
        idle();
        dragUp(personal);
        idle();
        dragUp(personal);
        // The second drag loads the next page, a fifth album, 春节.
        waitForCount(personal.getRefreshableView(), 5);
        assertEquals("春节", text(row(personal, 4), R.id.tv_name));
        // This pull up asks for a page beyond the last one and gets nothing. The page number has
        // to roll back so it is asked for again later.
        pull(personal, true);
        idle();
        for (int i = 0; i < 4; i++) {
            // Four albums are created straight on the server with AlbumCreateAsyncTask, with no
            // screen involved, for 5 + 4 = 9 personal albums.
            new AlbumCreateAsyncTask(activity, "相册" + i, true, false, "").execute();
        }
        await("albums on the server", new ServerTestSupport.Condition() {
            public boolean holds() {
                try {
                    return serverAlbums("3").size() == 9;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Because of the rollback, this pull asks again for the page after the fifth album, and
        // exactly one new row appears, 相册3.
        pull(personal, true);
        waitForCount(personal.getRefreshableView(), 6);
        assertEquals("相册3", text(row(personal, 5), R.id.tv_name));
    }

    @Test
    public void pickerTakesJpgAndGifOnlyAndNoMoreThanFivePhotos() throws Exception {
        for (int i = 0; i < 6; i++) {
            // Six JPEG files whose extensions are .JPG, .jpeg and four times .jpg, to check that
            // case and spelling do not matter. A seventh file, kid.png, holds the same JPEG bytes
            // and is turned away by its name alone.
            addDeviceImage("Pictures/Kids/", "kid" + i + (i == 0 ? ".JPG" : i == 1 ? ".jpeg" : ".jpg"), image());
        }
        addDeviceImage("Pictures/Kids/", "kid.png", image());
        AlbumActivity activity = openFromSnapshotChooser();
        PhotoUploadFragment upload = (PhotoUploadFragment) screen(activity);
        upload.getView().findViewById(R.id.ll_selete_pic).performClick();
        GridView images = openLocalFolder(activity, "Kids");
        int png = -1;
        // The grid's order is not fixed by the test, so the png cell's position is found by name.
        for (int i = 0; i < 7; i++) {
            if (((LocalImageVo) images.getAdapter().getItem(i)).getName().endsWith("png")) {
                png = i;
            }
        }
        assertFalse(toggle(images, png));
        assertEquals("只允许上次JPG或GIF图片", dialogMessage());
        // The six JPEG cells are tapped in turn: the first five stay checked and the sixth does
        // not, since ++chosen reaches 6.
        for (int i = 0, chosen = 0; i < 7; i++) {
            if (i != png) {
                assertEquals(++chosen <= 5, toggle(images, i));
            }
        }
        assertEquals("已选择5张，无法继续添加照片", ShadowToast.getTextOfLatestToast());
        // Asks the adapter for the png cell while reusing the view of the first non-png cell,
        // which is checked: child 1 when png is at 0, child 0 otherwise. The view must come back
        // unchecked, so a reused cell keeps no stale check.
        View reused = images.getAdapter().getView(png, images.getChildAt(png == 0 ? 1 : 0), images);
        assertFalse(((ToggleButton) reused.findViewById(R.id.tb_image_select)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_finish);
        idle();
        awaitCount((GridView) upload.getView().findViewById(R.id.gv_photos), 5);

        // With 5 photos already chosen, neither the camera nor the gallery opens: nothing is
        // started and the upload screen stays.
        upload.getView().findViewById(R.id.ll_take_photo).performClick();
        upload.getView().findViewById(R.id.ll_selete_pic).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(upload, screen(activity));
    }

    @Test
    public void emptyCommentsStayUnsentAndClassPhotoCommentsAwaitReview() throws Exception {
        AlbumActivity activity = open(albumIntent("selete_picture"));
        // Tab 1 is the class album, whose pager holds 12 photos. Its first photo's detail list has
        // 2 rows.
        PhotoViewPagerFragment pager = openPager(activity, 1, 0, 12);
        pager.getView().findViewById(R.id.btn_comment).performClick();
        idle();
        final PullToRefreshBase<RecyclerView> comments = (PullToRefreshBase<RecyclerView>) screen(activity).getView()
                .findViewById(R.id.rv_detail);
        waitForCount(comments.getRefreshableView(), 2);

        ((EditText) activity.findViewById(R.id.et_comment)).setText("");
        activity.findViewById(R.id.btn_comment_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_comment)).setText("真棒");
        activity.findViewById(R.id.btn_comment_send).performClick();
        // A comment on a class photo is answered with a dialog, not a toast, once the server
        // replies.
        await("review notice", new ServerTestSupport.Condition() {
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("评论成功，但需要审核！", dialogMessage());
        // After a refresh the list still has 2 rows with the old comment last, so the comment
        // waiting for review is not listed.
        pull(comments, false);
        waitForCount(comments.getRefreshableView(), 2);
        assertEquals("大家玩得很开心", text(row(comments, 1), R.id.tv_comment_content));
    }


    private Intent albumIntent(String keyString) {
        // "key_string" and its value are passed exactly as AlbumActivity reads them. Tests use
        // "selete_picture" to open the album list.
        return new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("key_string", keyString);
    }

    private Intent pushIntent(String tsid) {
        Application application = RuntimeEnvironment.getApplication();
        // Hands JPushReceiver a notification-received broadcast whose JSON extra carries msgType
        // "7" and the given tsid, just as the push library delivers it.
        new JPushReceiver().onReceive(application, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"7\",\"title\":\"相册\",\"time\":\"2015-05-06\","
                        + "\"content\":\"新照片\",\"tsid\":\"" + tsid + "\"}"));
        // The receiver posts its notification under id 7. The intent saved in that notification's
        // contentIntent is the one a tap on it would start.
        Notification notification = shadowOf((NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Opens the pager from a thumbnail of an album row and waits for its first pages. */
    private static PhotoViewPagerFragment openPager(AlbumActivity activity, int tab, int row, int pages) {
        PullToRefreshBase<RecyclerView> list = tab(activity, tab);
        // The personal tab (0) lists 4 rows and the other tabs 1, so the wait knows how many rows
        // to expect before the row is taken.
        waitForCount(list.getRefreshableView(), tab == 0 ? 4 : 1);
        // Thumbnail 0 opens the pager at that photo. awaitPages then waits until the given number
        // of photos have loaded.
        clickThumbnail(row(list, row), 0);
        PhotoViewPagerFragment pager = (PhotoViewPagerFragment) screen(activity);
        awaitPages(pager, pages);
        return pager;
    }

    /** Opens the screen of a thumbnail of the class album, whose reply is still to come. */
    private static Fragment fromClassAlbum(AlbumActivity activity, int thumbnail) {
        PullToRefreshBase<RecyclerView> classes = tab(activity, 1);
        waitForCount(classes.getRefreshableView(), 1);
        // Thumbnail 0 opens the pager and thumbnail 5 the photo grid. Both tests that use this
        // helper read the returned fragment before its first reply.
        clickThumbnail(row(classes, 0), thumbnail);
        return screen(activity);
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase<ViewPager> pagerView(PhotoViewPagerFragment pager) {
        return (PullToRefreshBase<ViewPager>) pager.getView().findViewById(R.id.pull_refresh_viewpager);
    }

    private static void awaitPages(PhotoViewPagerFragment pager, final int count) {
        final ViewPager viewPager = pagerView(pager).getRefreshableView();
        await(count + " pages", new ServerTestSupport.Condition() {
            public boolean holds() {
                // The pager has no adapter until its first photos reply, so a null adapter counts
                // as not there yet.
                return viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == count;
            }
        });
    }

    /** Chooses an item of the pager's "more" menu. */
    private static void menu(AlbumActivity activity, int buttonId) {
        // The idle first lets pending page changes settle, so that the menu acts on the photo now
        // shown.
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_more);
        // The "more" menu is a PopupWindow, and the latest one the application has shown is the
        // menu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(buttonId).performClick();
        idle();
    }

    private static void awaitToast(final String text) {
        await(text, new ServerTestSupport.Condition() {
            public boolean holds() {
                // Only the latest toast is compared, so the wait ends as soon as the expected text
                // is the newest toast.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String dialogMessage() {
        // The idle first lets a dialog posted to the main looper be shown before the latest one is
        // read.
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String photoUrl(int albumId, int photoId) {
        // Builds the URL of a seed photo from the album id and photo id as path segments with a
        // .png suffix; the tests use album 101 with photos 5001 to 5008.
        return "http://www.school-app.example/upload/album/" + albumId + "/" + photoId + ".png";
    }

    /** All albums of a type as the server lists them now. */
    private static List<AlbumVo> serverAlbums(String type) throws Exception {
        UserInfoSP user = UserInfoSP.getSingleInstance(RuntimeEnvironment.getApplication());
        // Fetches the list straight through AlbumNetDaoImp with the logged-in user's id and
        // cookie, bypassing every screen. "-1" is passed for times and pagesize to get all the
        // albums.
        return new AlbumNetDaoImp().getAlbumVos(RuntimeEnvironment.getApplication(), Arrays.<NameValuePair>asList(
                new BasicNameValuePair("parentid", user.getUserId()), new BasicNameValuePair("cookie", user.getCookie()),
                new BasicNameValuePair("type", type), new BasicNameValuePair("times", "-1"),
                new BasicNameValuePair("pagesize", "-1")));
    }

    /**
     * The device's media scanner: later, on a thread of its own, it adds the file to MediaStore and
     * reports its row. It connects through the main thread first, so the scan starts once the
     * caller has returned.
     */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
                final MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path is added under DCIM/<name of the file's parent folder>/ through
            // addDeviceImage. The callback then gets the MediaStore Uri of the new row.
            final Thread scan = new Thread(new Runnable() {
                public void run() {
                    for (String path : paths) {
                        File file = new File(path);
                        try {
                            callback.onScanCompleted(path, addDeviceImage(Environment.DIRECTORY_DCIM + "/"
                                    + file.getParentFile().getName() + "/", file.getName(), Files.readAllBytes(file.toPath())));
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            });
            // Posting the thread's start to the main looper holds the scan back until the looper
            // runs, which is after scanFile has returned to its caller.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    scan.start();
                }
            });
        }
    }

    /** Leaves the camera's output a file: the device's media scanner indexes it afterwards. */
    @Implements(MediaStore.class)
    public static class CameraOutput {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Returns the file's own Uri instead of adding a MediaStore row. The row is added
            // later by the MediaScanner shadow.
            return Uri.fromFile(file);
        }
    }

    private AlbumActivity openFromSnapshotChooser() {
        ActivityController<MainSnapshotActivity> chooser = Robolectric.buildActivity(MainSnapshotActivity.class).setup();
        controllers.add(chooser);
        // The snapshot tile starts AlbumActivity, and its recorded intent is opened here. The
        // tests then expect the upload screen, PhotoUploadFragment, to be shown first.
        chooser.get().findViewById(R.id.rl_snapshot).performClick();
        AlbumActivity activity = open(shadowOf(chooser.get()).getNextStartedActivity());
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase<RecyclerView> allAlbums(AlbumActivity activity) {
        // On the album chooser and the local folder list, the fragment's root view is itself the
        // pull list.
        return (PullToRefreshBase<RecyclerView>) screen(activity).getView();
    }

    /** Picks the upload album from the list of all personal albums. */
    private static void chooseAlbum(AlbumActivity activity, String name) {
        screen(activity).getView().findViewById(R.id.rl_selete_album).performClick();
        idle();
        PullToRefreshBase<RecyclerView> albums = allAlbums(activity);
        waitForCount(albums.getRefreshableView(), 5);
        // Only the first 5 rows are searched, the count waited for just above. Each row whose name
        // matches is clicked.
        for (int i = 0; i < 5; i++) {
            if (name.equals(text(row(albums, i), R.id.tv_album_name))) {
                row(albums, i).performClick();
            }
        }
        idle();
    }

    /** From the upload screen's local album list, opens the folder's image grid. */
    private static GridView openLocalFolder(AlbumActivity activity, String folder) {
        idle();
        final PullToRefreshBase<RecyclerView> folders = allAlbums(activity);
        // Waits until at least one local folder is listed, so the search below does not run on an
        // empty list.
        await("local albums", new ServerTestSupport.Condition() {
            public boolean holds() {
                return folders.getRefreshableView().getAdapter().getItemCount() > 0;
            }
        });
        for (int i = 0; i < folders.getRefreshableView().getAdapter().getItemCount(); i++) {
            if (folder.equals(text(row(folders, i), R.id.tv_album_name))) {
                row(folders, i).performClick();
            }
        }
        idle();
        return (GridView) screen(activity).getView().findViewById(R.id.gv_photos);
    }

    /** Taps the toggle of a grid cell and tells whether it stays checked. */
    private static boolean toggle(GridView grid, int position) {
        // Lays the grid out 480 by 2000 pixels, tall enough for the tests' seven images. Child
        // index then equals adapter position, because the first visible cell is position 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        ToggleButton button = (ToggleButton) grid.getChildAt(position).findViewById(R.id.tb_image_select);
        button.performClick();
        idle();
        return button.isChecked();
    }

    private static void awaitCount(final GridView grid, final int count) {
        await(count + " photos", new ServerTestSupport.Condition() {
            public boolean holds() {
                // A null adapter counts as not there yet, since the upload grid may get its
                // adapter only when its first photo arrives.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
            }
        });
    }

    /** An image as the device keeps it: a MediaStore row and its file. */
    static Uri addDeviceImage(String folder, String name, byte[] image) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // MediaStore chooses the file path from DISPLAY_NAME and RELATIVE_PATH. The path is read
        // back from DATA and the bytes are written there, so the row and the file agree.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // Creates the folder MediaStore picked if it does not exist yet, so that the write
        // succeeds.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
        return uri;
    }

    /** A small JPEG. */
    static byte[] image() {
        // A 40 by 30 bitmap filled with one colour and compressed to JPEG at quality 90. Its first
        // two bytes are therefore 0xFF 0xD8.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x64, 0xB5, 0xF6));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private AlbumActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. Its controller is recorded
        // for tearDown.
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs what is due on the main looper, frames included. */
    private static void idle() {
        // Moves the looper clock forward 20 ms and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets background work and the main looper run until the condition holds. */
    private static void await(String what, final ServerTestSupport.Condition condition) {
        // Each poll idles the looper first, so results that background work posts to the main
        // thread reach the views before the condition is checked. After 10000 ms the test fails
        // with the given label.
        assertTrue(what, ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                idle();
                return condition.holds();
            }
        }, 10000));
    }

    private static Fragment screen(AlbumActivity activity) {
        // fl_container_common holds the album screen currently shown. Each screen change replaces
        // the fragment there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_common);
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase<RecyclerView> tab(AlbumActivity activity, int position) {
        idle();
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
        // The idle first runs pending transactions, so the page exists before it is looked up.
        return (PullToRefreshBase<RecyclerView>) screen(activity).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + position).getView();
    }

    private static void waitForCount(final RecyclerView list, final int count) {
        await("list of " + count, new ServerTestSupport.Condition() {
            public boolean holds() {
                // The count must match exactly, so a list with more rows than expected keeps
                // waiting and fails.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private static View row(PullToRefreshBase<RecyclerView> list, int position) {
        RecyclerView recyclerView = list.getRefreshableView();
        // Scrolls to the row and lays the list out 480 by 800 pixels so the row is bound.
        // findViewHolderForAdapterPosition finds only rows that have been laid out.
        recyclerView.scrollToPosition(position);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a thumbnail of an album row once its photos have come; the replies of the screen it opens wait. */
    private static void clickThumbnail(View row, int position) {
        final GridView grid = (GridView) row.findViewById(R.id.gv_album);
        await("row photos", new ServerTestSupport.Condition() {
            public boolean holds() {
                // The row's photo items have no name until its photos reply comes, so a named
                // first item means the thumbnails are filled in.
                return ((PhotoVo) grid.getAdapter().getItem(0)).getName() != null;
            }
        });
        // Clicks the child at the same index as the position, since the row grid shows its
        // thumbnails from position 0. executePendingTransactions lets screen find the new fragment
        // straight away.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ((AlbumActivity) grid.getContext()).getSupportFragmentManager().executePendingTransactions();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags the list up with a finger from near its bottom and lets go. */
    private static void dragUp(View view) {
        // Starts 10 px above the bottom at mid-width and moves up by height/40 for each of 40
        // moves, 10 ms apart, lifting at 410 ms. For a height of 800, steps of 20 px take y from
        // 790 to −10.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            y -= view.getHeight() / 40f;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 410, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls the list as a finger does: down to refresh, up for the next page. */
    @SuppressWarnings("unchecked")
    private static <T extends View> void pull(PullToRefreshBase<T> view, boolean up) throws Exception {
        // Reads the library's private mOnRefreshListener2 field by reflection and calls it
        // directly. This bypasses the gesture, and with it any check on the list's scroll position
        // or refresh state.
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
