package com.ralvivio.more;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.main.MainMorePupupWindow;
import com.ralvivio.activity.more.MoreActivity;
import com.ralvivio.cache.CachePath;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

/** Helpers of the "more" tests: the main screen's popup, device pictures, looper idling. */
final class MoreTestSupport {

    private MoreTestSupport() {
    }

    /** Opens the main screen as after a login with "remember password". */
    static MainActivity main() {
        UserInfoSP userInfoSP = UserInfoSP.getSingleInstance(RuntimeEnvironment.getApplication());
        userInfoSP.setAccount(ServerTestSupport.ACCOUNT);
        userInfoSP.setPassword(ServerTestSupport.PASSWORD);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.FROM_LOGIN_KEY, true)).setup().get();
    }

    /** Taps a row of the main screen's "more" popup and opens the MoreActivity it starts. */
    static MoreActivity fromPopup(MainActivity main, int viewId) {
        new MainMorePupupWindow(main).getContentView().findViewById(viewId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        idle();
        return more;
    }

    static MoreActivity fromPopup(int viewId) {
        return fromPopup(main(), viewId);
    }

    /** The first view of the type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the view out on a 480 x 800 screen, so that lists and grids make their rows. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Whether the view shows, within the time, the cached header of the current header name. */
    static boolean showsHeader(final View view, long millis) {
        Context app = RuntimeEnvironment.getApplication();
        final String path = CachePath.getFilePath(CachePath.getHeaderDir(app),
                UserInfoSP.getSingleInstance(app).getHeaderName());
        return ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                Drawable drawable = ((ImageView) view).getDrawable();
                return drawable instanceof BitmapDrawable && path.equals(
                        shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath());
            }
        }, millis);
    }

    /** Taps the action bar's publish button, which the screen must show. */
    static void publish(MoreActivity more) {
        idle();
        more.findViewById(R.id.action_publish).performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JPEG of one colour, 32 x 24 pixels. */
    static byte[] jpeg(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Lets the device's media store (Robolectric's fake provider) answer MediaStore queries. */
    static void mediaStore() {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture to the device's media store and writes its file where the store says. */
    static Uri addPicture(String name, byte[] bytes) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE,
                name.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, bytes.length);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
                null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return uri;
    }
}
