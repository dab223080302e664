/*
 * Launches the app the way Android would and saves a PNG of each screen it reaches, up to four. It
 * starts the StandIn server, resolves the package's launcher activity and builds it with the
 * launch intent. It then loops: run the main looper, draw the window's decor view into a bitmap
 * and write it to target/screens, then run the looper again so timed work can start another
 * activity, which is built next. The loop stops once no activity with an explicit component has
 * been started.
 */
package com.calmeto.fronussolar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start (README): the stand-in server on 127.0.0.1, then the manifest's launcher activity
 * with its Application, as Android starts it; a PNG of each screen reached goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BaseApplication.class)
public class StartApp {
    /**
     * Counts the screenshots taken; it is pre-incremented, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        for (int i = 0; i < 4 && screen != null; i++) {
            // One second lets the screen draw before the shot; the ten seconds after it let any
            // delayed hand-off to the next activity run.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            snapshot(screen);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so each start is followed only
            // once; a null intent or one without a component ends the walk.
            if (next == null || next.getComponent() == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    private void snapshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been measured reports 0, and createBitmap rejects a side of 0, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the counter so the files sort in visit order, e.g. the third shot of
        // MainActivity is named 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
