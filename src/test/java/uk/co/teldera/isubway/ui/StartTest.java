/*
 * start() follows the manifest's launcher through start-up and returns the screen it opens. The
 * first test checks that this screen is the map and that it has drawn its tiles. The second checks
 * that a splash destroyed early leaves no receiver and starts nothing.
 */
package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import uk.co.teldera.isubway.ui.map.MXMapActivity;
import unnamed.AssetLoader;

/**
 * The start: boots the app from its manifest (the Application, then the launcher activity), lets
 * start-up finish, prints the screen it reaches and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Lets the launcher activity start up and returns the screen it opens. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent is used so the test follows the manifest instead of
        // naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent next = null;
        // The background threads load the configuration and the data; the splash waits a second,
        // then the configLoaded broadcast names the first screen.
        for (int i = 0; i < 600 && next == null; i++) {
            // Sleeping gives real time to the loader threads. Idling the looper then runs what
            // they posted.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("start-up opened no screen", next);
        // The activity is built from the started intent so its extras reach it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Walks the tree depth first. Any shown TextView with text is printed, which includes
     * subclasses such as buttons.
     */
    static void printTexts(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void startUpLandsOnTheMap() throws Exception {
        Activity screen = start();
        assertEquals(MXMapActivity.class, screen.getClass());
        // Runs work posted during setup before the screen is captured.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        View root = screen.getWindow().getDecorView();
        // The bitmap matches the decor view. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("  title: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        printTexts(root);
        System.out.println("  picture: " + png.getAbsolutePath());

        // The map draws its tiles: the middle of the map shows one of the two tile colours.
        View map = screen.findViewById(R.id.mapview);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        // getLocationInWindow gives the map's offset in decor coordinates, which are the bitmap's.
        // With an offset of (0, 120) and a 1080×1500 map, the pixel read is (540, 870).
        int pixel = bitmap.getPixel(at[0] + map.getWidth() / 2, at[1] + map.getHeight() / 2);
        // The test passes if the centre pixel matches the top-left pixel of either tile image.
        assertTrue(pixel == AssetLoader.loadBitmap("tiles/high_250_000.png").getPixel(0, 0)
                || pixel == AssetLoader.loadBitmap("tiles/high_250_001.png").getPixel(0, 0));
    }

    @Test
    public void aSplashLeftWithinTheSecondRegistersNoReceiverAndOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The splash is destroyed at once, before its one-second wait ends.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        // Twenty rounds give 2 s of looper time, well past that second.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("configLoaded")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
