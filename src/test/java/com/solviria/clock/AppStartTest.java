/*
 * Starts the app the way the launcher would and checks the first screen: online, the dashboard
 * puts an AdView in its placeholder and its window is saved as a PNG; offline, the placeholder
 * stays empty and shows the promo banner.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applife.analog.clock.love.R;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app as Android starts it: the launcher intent from the manifest. Also the start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class to start is read from the manifest's launcher intent, so the test follows
        // whatever activity is declared there instead of naming one.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible; idling the main looper
        // then runs work the screen posted while starting.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherStartsDashboardAndLoadsAd() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity activity = launch();
        System.out.println("Showing: " + activity.getClass().getName());
        assertEquals(DashboardActivity.class, activity.getClass());
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        assertTrue(placeholder.getChildAt(0) instanceof AdView);

        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size, and drawing the view captures the
        // whole window; the file path is relative to the test run's working directory.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    @Test
    public void offlineShowsPromoBanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, AppHelper.isNetworkAvailable returns false; this is set
        // before launch so the first screen starts offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = launch();
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        assertEquals(0, placeholder.getChildCount());
        Bitmap promo = ((BitmapDrawable) context.getDrawable(R.drawable.promo_banner)).getBitmap();
        // sameAs compares size, config and pixels, so the background must be the banner image
        // itself, not merely some bitmap.
        assertTrue(((BitmapDrawable) placeholder.getBackground()).getBitmap().sameAs(promo));
    }
}
