/*
 * Drives the avatar flow on MoreActivity's header screen, reached from the main screen's popup row
 * and then the baby name row. A picture comes either from a seeded media store, going through the
 * album list, the photo grid and a selection, or from a camera result written to the file the
 * capture intent names. Either way, upload publishes it and waits for BabyInfoFragment to return.
 * It then checks the photo URL the test server stored, runs the HeaderUpdateService the screen
 * started, and waits for the header image. The main and more fields are set only by
 * openHeaderScreen, which each test calls first.
 */
package com.ralvivio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.main.MainMorePupupWindow;
import com.ralvivio.activity.more.BabyInfoFragment;
import com.ralvivio.activity.more.MoreActivity;
import com.ralvivio.service.intentservice.HeaderDownService;
import com.ralvivio.service.intentservice.HeaderUpdateService;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.LocalImageVo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The avatar from a local picture or the camera, uploaded, cached and shown. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Set by openHeaderScreen and read by takePhoto and upload, so those helpers fail if called
     * before it.
     */
    private MainActivity main;
    private MoreActivity more;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
    }

    @Test
    public void localPictureBecomesTheAvatarEverywhereAndAtTheNextLogin() throws Exception {
        // One .png and one .JPG picture, so select can find one cell for each suffix.
        MoreTestSupport.mediaStore();
        MoreTestSupport.addPicture("IMG_0001.png", MoreTestSupport.jpeg(0x43A047));
        MoreTestSupport.addPicture("IMG_0002.JPG", MoreTestSupport.jpeg(0xE53935));
        openHeaderScreen();
        more.findViewById(R.id.ll_selete_pic).performClick();
        MoreTestSupport.idle();
        final RecyclerView albums = MoreTestSupport.find(
                more.findViewById(R.id.fl_container_common), RecyclerView.class);
        // The album list fills in later. Both pictures land in one album, so the wait is for
        // exactly one item.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return albums.getAdapter().getItemCount() == 1;
            }
        }, 5000));
        MoreTestSupport.layOut(albums);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        MoreTestSupport.idle();
        // Back leaves the opened album. Waiting for one reply on the fragment's imageCacheHandler
        // lets the album list come back before it is opened a second time.
        more.onBackPressed();
        ServerTestSupport.awaitReply(more.getSupportFragmentManager().findFragmentById(R.id.fl_container_common),
                "imageCacheHandler", 1);
        MoreTestSupport.idle();
        RecyclerView again = MoreTestSupport.find(more.findViewById(R.id.fl_container_common), RecyclerView.class);
        assertEquals(1, again.getAdapter().getItemCount());
        MoreTestSupport.layOut(again);
        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        MoreTestSupport.idle();
        GridView grid = (GridView) more.findViewById(R.id.gv_photos);
        // The grid is laid out so that its cells exist as children for select to reach.
        MoreTestSupport.layOut(grid);
        ToggleButton png = select(grid, ".png");
        // Checking the .png cell is refused: the toggle ends unchecked and an alert names the
        // allowed formats.
        assertFalse(png.isChecked());
        assertEquals("只允许上次JPG或GIF图片",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        select(grid, ".JPG");
        MoreTestSupport.idle();

        upload();
        // The stored header name only has to start with the picked file's base name. Both the main
        // screen's header and a newly made popup must then show the avatar.
        assertTrue(UserInfoSP.getSingleInstance(more).getHeaderName().startsWith("IMG_0002"));
        assertTrue(MoreTestSupport.showsHeader(main.findViewById(R.id.circleIV_babayshow), 5000));
        assertTrue(MoreTestSupport.showsHeader(new MainMorePupupWindow(main).getContentView()
                .findViewById(R.id.circleIV_more_personal), 5000));

        // A second login followed by a hand-run HeaderDownService stands for the next login. The
        // stored name becomes the server's parent12_1.jpg, the same file name the upload check
        // expects, and the header screen shows it.
        ServerTestSupport.logIn();
        Robolectric.buildService(HeaderDownService.class).create().startCommand(0, 1);
        assertEquals("parent12_1.jpg", UserInfoSP.getSingleInstance(more).getHeaderName());
        assertTrue(MoreTestSupport.showsHeader(more.findViewById(R.id.circleIV_header), 10000));
    }

    /**
     * The media scanner shadows are installed only for the camera tests.
     */
    @Test
    @Config(shadows = { ShadowMediaScanner.class, ShadowMediaScanner.Store.class })
    public void cameraPhotoBecomesTheAvatar() throws Exception {
        openHeaderScreen();
        MoreTestSupport.publish(more);
        // Publishing before any picture is chosen shows only a toast asking for one.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        String photo = takePhoto();
        upload();
        // Unlike the local picture case, the stored name must equal the camera file's own name.
        assertEquals(photo, UserInfoSP.getSingleInstance(more).getHeaderName());
    }

    @Test
    @Config(shadows = { ShadowMediaScanner.class, ShadowMediaScanner.Store.class })
    public void avatarUploadedAfterLeavingTheScreenIsKept() throws Exception {
        openHeaderScreen();
        final String photo = takePhoto();
        MoreTestSupport.publish(more);
        more.onBackPressed();
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return photo.equals(UserInfoSP.getSingleInstance(more).getHeaderName());
            }
        }, 10000));
        assertEquals(HeaderUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    /** Takes a photo with the camera on the header screen and returns its file name. */
    private String takePhoto() throws Exception {
        more.findViewById(R.id.ll_take_photo).performClick();
        // The click starts the camera for a result. The test plays the camera by writing a JPEG to
        // the EXTRA_OUTPUT path.
        Intent camera = shadowOf(more).getNextStartedActivityForResult().intent;
        MoreTestSupport.mediaStore();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write(MoreTestSupport.jpeg(0x1E88E5));
        out.close();
        // The result carries an empty intent, so the screen has to read the photo from the path it
        // chose.
        shadowOf(more).receiveResult(camera, Activity.RESULT_OK, new Intent());
        MoreTestSupport.idle();
        return new File(output.getPath()).getName();
    }

    private void openHeaderScreen() {
        main = MoreTestSupport.main();
        more = MoreTestSupport.fromPopup(main, R.id.rl_more_personal);
        more.findViewById(R.id.rl_babay_name).performClick();
        MoreTestSupport.idle();
    }

    /** Checks the grid cell whose picture name ends with the suffix. */
    private static ToggleButton select(GridView grid, String suffix) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((LocalImageVo) grid.getItemAtPosition(i)).getName().endsWith(suffix)) {
                ToggleButton toggle =
                        (ToggleButton) grid.getChildAt(i).findViewById(R.id.tb_image_select);
                toggle.setChecked(true);
                return toggle;
            }
        }
        throw new AssertionError("no picture " + suffix);
    }

    /**
     * Publishes the chosen picture; once the upload is back on the info screen, runs the header
     * service it started and checks that the info screen's avatar becomes the new header.
     */
    private void upload() {
        MoreTestSupport.publish(more);
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return more.getSupportFragmentManager().findFragmentById(R.id.fl_container_common)
                        instanceof BabyInfoFragment;
            }
        }, 10000));
        assertEquals("http://www.server.example/upload/head/parent12_1.jpg",
                ServerTestSupport.server().accounts.parent().getProperty("PhotoUrl"));
        ImageView header = (ImageView) more.findViewById(R.id.circleIV_header);
        // A zero timeout checks the header without waiting, showing the new image is not there
        // before the service runs.
        assertFalse(MoreTestSupport.showsHeader(header, 0));
        // The service is built with the recorded intent, so it gets the same extras the screen
        // sent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeaderUpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(HeaderUpdateService.class, service).create().startCommand(0, 1);
        assertTrue(MoreTestSupport.showsHeader(header, 5000));
    }
}
