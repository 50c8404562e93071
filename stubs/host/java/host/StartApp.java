/*
 * Stands in for the device that runs the app: Robolectric is the app's host on this machine.
 * It starts the manifest's launcher activity with the school server's stand-in running, follows
 * the activities the app starts, and leaves a PNG of what the screen then shows. Run it with
 *   mvn -q -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * The picture goes to target/start-screen.png, or to the file named by -Dscreenshot=<path>.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralvivio.ServerTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ServerTestSupport.freshApp();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

        Activity shown = null;
        Intent next = launch;
        while (next != null) {
            System.out.println("StartApp: starting " + next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return false;
                }
            }, 500);
            if (!activity.isFinishing()) {
                shown = activity;
            }
            next = shadowOf(activity).getNextStartedActivity();
        }

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/start-screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("StartApp: the screen shows " + shown.getClass().getName());
        System.out.println("StartApp: screenshot at " + file);
    }
}
