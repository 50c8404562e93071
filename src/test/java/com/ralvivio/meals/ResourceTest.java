/*
 * Checks ResourceActivity: the resource list opened from the find tile, a resource's detail with
 * its comment rows, sending a comment, how Back behaves depending on how the screen was opened,
 * and downloads through ResourceDownHandler and ResourceDownService into the folder given by
 * CachePath. The list and the detail both show in the screen's RecyclerView, so Screens.list is
 * read again after each change. Server work runs asynchronously, so checks wait for a row's text
 * or poll a condition for up to 10 seconds. Download checks count files in the folder, compare one
 * saved file byte for byte and require the progress notification with id 0 to be gone.
 */
package com.ralvivio.meals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.resource.ResourceActivity;
import com.ralvivio.activity.resource.ResourceDetailFragment;
import com.ralvivio.cache.CachePath;
import com.ralvivio.net.handler.ResourceDownHandler;
import com.ralvivio.service.intentservice.ResourceDownService;
import com.ralvivio.vo.ResourceVo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The resource list, a resource with its comments, commenting and downloading; from the find
 * tile and from a push message.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTest {

    @Before
    public void logIn() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
    }

    @Test
    public void listsTheResourcesNewestFirst() {
        // Three resources; row 2 shows a count of 2 comments.
        RecyclerView resources = Screens.list(openList());
        Screens.awaitRowText(resources, 0, R.id.tv_title, "洗手歌");
        assertEquals(3, resources.getAdapter().getItemCount());
        assertEquals("mp4", Screens.rowText(resources, 0, R.id.tv_type));
        assertEquals("评论(2)", Screens.rowText(resources, 2, R.id.tv_comment_count));
    }

    @Test
    public void showsAResourceWithItsComments() {
        ResourceActivity screen = openList();
        // Row 2 is the mp3 resource; in its detail, row 0 is the resource itself and comments
        // start at row 1.
        RecyclerView detail = openDetail(screen, 2);
        Screens.awaitRowText(detail, 1, R.id.tv_comment_name, "张果果妈妈");
        assertEquals("小兔子乖乖.mp3", Screens.rowText(detail, 0, R.id.tv_title));
        assertEquals("李乐乐爸爸", Screens.rowText(detail, 2, R.id.tv_comment_name));
    }

    /** A screen made again (as on rotation) keeps the resource it showed, and Back the list. */
    @Test
    public void resourceStaysOpenWhenTheScreenIsMadeAgain() {
        ActivityController<ResourceActivity> controller = Robolectric.buildActivity(
                ResourceActivity.class).setup();
        // The detail is opened before recreate, so the rebuilt screen must restore the detail and
        // not the list.
        openDetail(controller.get(), 2);
        controller.recreate();
        RecyclerView detail = Screens.list(controller.get());
        Screens.awaitRowText(detail, 0, R.id.tv_title, "小兔子乖乖.mp3");
        // Back after the rebuild returns to the list.
        controller.get().onBackPressed();
        Screens.awaitRowText(Screens.list(controller.get()), 0, R.id.tv_title, "洗手歌");
    }

    /** Only the id comes with the message; its comments follow the resource's file id. */
    @Test
    public void showsAResourceFromAPushMessageThenBackLeavesForTheMainScreen() {
        // Type 5 with tsid 57: only the id arrives, so the screen must load the resource before
        // its title and comments can show.
        ResourceActivity screen = Screens.openFromPush(ResourceActivity.class, "5", "57");
        RecyclerView detail = Screens.list(screen);
        Screens.awaitRowText(detail, 1, R.id.tv_comment_name, "赵天天奶奶");
        assertEquals("洗手歌.mp4", Screens.rowText(detail, 0, R.id.tv_title));

        // Opened from a push, Back starts MainActivity.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened straight to a resource without key_to_main, Back leaves the screen. */
    @Test
    public void backFromAResourceOpenedDirectlyLeaves() {
        ResourceVo resource = new ResourceVo();
        resource.setId("57");
        // Carries RESOURCE_DETAIL and a resource but no key_to_main, so Back only finishes the
        // screen.
        ResourceActivity screen = Screens.open(ResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class)
                        .putExtra("key_string", ResourceActivity.RESOURCE_DETAIL)
                        .putExtra("key_resource_vo", resource));
        Screens.awaitRowText(Screens.list(screen), 0, R.id.tv_title, "洗手歌.mp4");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Opened with key_to_main on the list, Back leaves a resource for the list first. */
    @Test
    public void backFromAResourceOpenedToMainReturnsToTheListFirst() {
        // key_to_main with no detail key opens the list.
        ResourceActivity screen = Screens.open(ResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class)
                        .putExtra("key_to_main", true));
        RecyclerView resources = Screens.list(screen);
        Screens.awaitRowText(resources, 0, R.id.tv_title, "洗手歌");
        openDetail(screen, 0);
        // The first Back returns to the same list view and starts nothing; the second starts
        // MainActivity.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(resources, Screens.list(screen));
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sent comment shows as the user's own at once and in the next list. */
    @Test
    public void commentsOnAResource() {
        ResourceActivity screen = openList();
        final RecyclerView detail = openDetail(screen, 2);
        Screens.awaitRowText(detail, 1, R.id.tv_comment_name, "张果果妈妈");
        // Set so the new comment's time can be matched against AFTERNOON_HOUR below.
        ServerTestSupport.afternoon();
        ((EditText) screen.findViewById(R.id.et_comment)).setText("很好听");
        screen.findViewById(R.id.btn_comment_send).performClick();
        // The sent comment appears at row 1, above the older comments.
        Screens.awaitRowText(detail, 1, R.id.tv_comment_content, "很好听");
        assertTrue(Screens.rowText(detail, 1, R.id.tv_comment_time)
                .matches(".* " + ServerTestSupport.AFTERNOON_HOUR + "时\\d\\d分"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertOwnComment(detail);

        ((ResourceDetailFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container_common)).articleAsyncTaskByPage(1);
        Screens.awaitRowText(detail, 3, R.id.tv_comment_name, "李乐乐爸爸");
        assertEquals("很好听", Screens.rowText(detail, 1, R.id.tv_comment_content));
        assertOwnComment(detail);
    }

    /** Download: the file's bytes saved, the progress notification gone at 100%. */
    @Test
    public void downloadsAResource() throws Exception {
        ResourceActivity screen = openList();
        openDetail(screen, 2);
        // The download item must be in the options menu built for the detail.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.down_resource));
        ServerTestSupport.afternoon();
        shadowOf(screen).clickMenuItem(R.id.down_resource);
        // Confirming the dialog leads to a service start for the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download;
        // Skips earlier service starts until the ResourceDownService start; Robolectric only
        // records it, so it is built and started by hand.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!download.getComponent().getClassName()
                .equals(ResourceDownService.class.getName()));
        Robolectric.buildService(ResourceDownService.class, download).create().startCommand(0, 1);

        final File folder = new File(CachePath.getFileDownloadDir());
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Done when the notification with id 0 is gone and exactly one file exists.
                return notifications().getNotification(0) == null
                        && folder.listFiles().length == 1;
            }
        }, 10000));
        // 20480 bytes where byte i is i*31+55 cut to 8 bits, e.g. byte 1 is 86.
        byte[] expected = new byte[20480];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i * 31 + 55);
        }
        assertArrayEquals(expected, Files.readAllBytes(folder.listFiles()[0].toPath()));
        // The name is a timestamp down to milliseconds, with the hour matching AFTERNOON_HOUR,
        // followed by .mp3.
        assertTrue(folder.listFiles()[0].getName()
                .matches("\\d{4}-\\d\\d-\\d\\d-" + ServerTestSupport.AFTERNOON_HOUR + "-\\d\\d-\\d\\d-\\d{3}\\.mp3"));
    }

    /** Progress rises in steps to 100, whatever sizes the reads come in. */
    @Test
    public void downloadProgressReachesTheEnd() {
        final List<String> progress = new ArrayList<String>();
        // Records each progress message as text before the normal handling.
        new ResourceDownHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void handleMessage(Message msg) {
                progress.add((String) msg.obj);
                super.handleMessage(msg);
            }
        }.excute(resource("57.mp4"));
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return progress.contains("100");
            }
        }, 10000));
        // Each value must be strictly above the one before, so no percentage repeats.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), Integer.parseInt(progress.get(i - 1))
                    < Integer.parseInt(progress.get(i)));
        }
        assertEquals("100", progress.get(progress.size() - 1));
        // The progress notification must be gone once 100 is reached.
        assertNull(notifications().getNotification(0));
    }

    /** Two files of one type downloaded in the same second are both kept. */
    @Test
    public void twoDownloadsInOneSecondKeepBothFiles() throws Exception {
        // Started 5 ms apart, so within one second but with different millisecond stamps; both
        // files must remain, together 35000 + 20480 bytes.
        new ResourceDownHandler(RuntimeEnvironment.getApplication()).excute(resource("57.mp4"));
        Thread.sleep(5);
        new ResourceDownHandler(RuntimeEnvironment.getApplication()).excute(resource("55.mp3"));
        final File folder = new File(CachePath.getFileDownloadDir());
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                File[] files = folder.listFiles();
                return files.length == 2 && files[0].length() + files[1].length() == 35000 + 20480;
            }
        }, 10000));
    }

    /** A download cut off midway leaves neither its partial file nor its notification. */
    @Test
    public void cutOffDownloadLeavesNoFileAndNoNotification() {
        // The server is told to stop sending this file partway through.
        ServerTestSupport.server().cutOff("http://www.parent-app.example/upload/resource/57.mp4");
        new ResourceDownHandler(RuntimeEnvironment.getApplication()).excute(resource("57.mp4"));
        final File folder = new File(CachePath.getFileDownloadDir());
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Both the partial file and the notification must go.
                return notifications().getNotification(0) == null && folder.listFiles().length == 0;
            }
        }, 10000));
    }

    /** A resource of type mp4 served from the file's name under the resource folder. */
    private static ResourceVo resource(String file) {
        // The type is mp4 for every file passed, including 55.mp3.
        ResourceVo resource = new ResourceVo();
        resource.setFileType("mp4");
        resource.setFileURL("http://www.parent-app.example/upload/resource/" + file);
        return resource;
    }

    private static ResourceActivity openList() {
        return Screens.openFromTile(ResourceActivity.class, R.id.rb_tab_find,
                R.id.ll_find_story);
    }

    private static RecyclerView openDetail(ResourceActivity screen, int position) {
        RecyclerView resources = Screens.list(screen);
        Screens.awaitRowText(resources, 0, R.id.tv_title, "洗手歌");
        // The row's click target is rl_item_detail.
        Screens.row(resources, position).findViewById(R.id.rl_item_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read again because the detail now shows in the screen's list.
        return Screens.list(screen);
    }

    private static void assertOwnComment(RecyclerView detail) {
        TextView content = (TextView) Screens.row(detail, 1).findViewById(R.id.tv_comment_content);
        // The user's own comments use the ic_comment_me background, checked through the resource
        // id the drawable was made from.
        assertEquals(R.drawable.ic_comment_me,
                shadowOf(content.getBackground()).getCreatedFromResId());
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        // Shadow of the app's notification manager, used to look up notifications by id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
