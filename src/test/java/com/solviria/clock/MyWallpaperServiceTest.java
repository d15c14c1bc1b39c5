/*
 * Checks the live wallpaper's drawing pixel by pixel: each test saves a theme, background and
 * second-hand switch, starts the service and makes a new engine visible so it draws into a static
 * bitmap through a shadowed surface holder. Sampled colours are compared, within a tolerance, with
 * pixels of the same assets. The aliased AppConfig key names each address one stored value.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.solviria.clock.helpers.AppConfig;
import com.solviria.clock.helpers.AppHelper;
import com.solviria.clock.helpers.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Calendar;

/**
 * Plays the wallpaper host's part: the engine's surface draws into a Bitmap, whose pixels are
 * then read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MyWallpaperServiceTest.ShadowEngine.class, qualifiers = "w600dp-h1000dp-mdpi")
public class MyWallpaperServiceTest {
    /**
     * Static because the shadow class is static and must reach it; drawFrame replaces it before
     * each frame.
     */
    static Bitmap frame;

    /** The host's surface: a holder whose canvas draws into frame. */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        @Implementation
        protected SurfaceHolder getSurfaceHolder() {
            // lockCanvas returns a fresh canvas on frame; every other SurfaceHolder method returns
            // null.
            return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final int theme = 1;
    private final int background = 2;
    private WallpaperService.Engine engine;

    private int asset(String path, int x, int y) {
        return AppHelper.loadBitmap(context, path).getPixel(x, y);
    }

    private static boolean near(int a, int b) {
        // Each of red, green and blue may differ by at most 23; alpha is not compared.
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** Draws one frame with the saved choices; returns the seconds at its start and end. */
    private int[] drawFrame(boolean secondHand) {
        PrefStore.saveInt(context, AppConfig.positionKey, theme);
        PrefStore.putInt(context, AppConfig.PREF_BG_INDEX, background);
        PrefStore.putBoolean(context, AppConfig.secondKey, secondHand);
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        engine = service.onCreateEngine();
        // The frame takes the service's screen size, read after setup, and it must exist before
        // the engine draws into it.
        frame = Bitmap.createBitmap(MyWallpaperService.screenWidth, MyWallpaperService.screenHeight, Bitmap.Config.ARGB_8888);
        shadowOf(Looper.getMainLooper()).idle();
        // The second is read before and after the draw, so a frame that crosses a second boundary
        // is still matched by one of the two.
        int before = Calendar.getInstance().get(Calendar.SECOND);
        engine.onVisibilityChanged(true);
        int after = Calendar.getInstance().get(Calendar.SECOND);
        return new int[] {before, after};
    }

    /** Whether the second hand's colour lies along one of the given seconds' angles. */
    private boolean secondHandAt(int[] seconds) {
        int handColour = asset(AppConfig.SECOND_HANDS[theme], 150, 100);
        boolean found = false;
        for (int second : seconds) {
            double angle = Math.toRadians(second * 6);
            // 0.85 of 550, halved, is 233.75 pixels from the centre. For second 15 on a 600 by
            // 1000 frame the angle is 90 degrees, so x = 300 + 233.75 rounds to 534 and y stays
            // 500.
            double radius = 0.85 * 550 / 2;
            int x = (int) Math.round(frame.getWidth() / 2 + radius * Math.sin(angle));
            int y = (int) Math.round(frame.getHeight() / 2 - radius * Math.cos(angle));
            found |= near(frame.getPixel(x, y), handColour);
        }
        return found;
    }

    /** Whether the given theme's dial colour shows on one of the four diagonals near the centre. */
    private boolean dialShows(int dialTheme) {
        int dialColour = asset(AppConfig.DIALS[dialTheme], 150, 150);
        boolean dialShows = false;
        for (int i = 0; i < 4; i++) {
            // The angles are 45, 135, 225 and 315 degrees at 130 pixels; at 45 degrees on a 600 by
            // 1000 frame the point is x 391, y 408 after truncation.
            double angle = Math.toRadians(45 + 90 * i);
            dialShows |= near(dialColour, frame.getPixel((int) (frame.getWidth() / 2 + 130 * Math.sin(angle)),
                    (int) (frame.getHeight() / 2 - 130 * Math.cos(angle))));
        }
        return dialShows;
    }

    @Test
    public void drawsSavedBackgroundDialAndSecondHand() {
        int[] seconds = drawFrame(true);
        // The top-left frame pixel must equal the background asset's first pixel exactly, not just
        // nearly.
        assertEquals(asset(AppConfig.BACKGROUNDS[background], 0, 0), frame.getPixel(1, 1));
        assertTrue(dialShows(theme));
        assertTrue(secondHandAt(seconds));
    }

    @Test
    public void themeChosenWhileRunningShowsOnNextFrame() {
        drawFrame(true);
        PrefStore.saveInt(context, AppConfig.positionKey, 0);
        // Only looper time passes, with no new visibility call, so the engine must pick up the
        // newly saved theme on its next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue(dialShows(0));
        assertFalse(dialShows(theme));
    }

    @Test
    public void switchOffHidesSecondHand() {
        assertFalse(secondHandAt(drawFrame(false)));
    }
}
