/*
 * Tests the two chooser screens under Robolectric by building real activities, clicking their
 * buttons and comparing shown bitmaps with the app's assets. Each test first stores preferences
 * and then opens an activity, so the stored values set the first page and the images shown. The
 * shared helpers check paging and the hiding of the arrows, save on the last page, and check the
 * offline limit. After a save, the test opens other screens to prove the choice was stored and is
 * read back there.
 */
package com.solviria.clock.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.applife.analog.clock.love.R;
import com.solviria.clock.SettingActivity;
import com.solviria.clock.helpers.AppConfig;
import com.solviria.clock.helpers.AppHelper;
import com.solviria.clock.helpers.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The clock-face and background choosers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooserTest {
    /**
     * The application context through which preferences are written before an activity is built; a
     * built activity then reads those values.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        // Runs the work posted to the main thread during setup, so a check made after it sees the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Scales the asset to a square of the given side, which is how the tests expect a chooser to
     * size its dial.
     */
    private static Bitmap asset(Context context, String path, int size) {
        return AppHelper.scaleBitmap(AppHelper.loadBitmap(context, path), size, size);
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view holds any drawable other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** From page 1 of 3: Next reaches the end and hides, Prev back to the start hides. */
    private static void checkPaging(Activity activity) {
        // Each caller opens the activity at page 1 by storing index 1 first.
        assertEquals(1, page(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.img_pre));
        click(activity, R.id.img_next);
        assertEquals(2, page(activity));
        assertEquals(View.GONE, visibility(activity, R.id.img_next));
        click(activity, R.id.img_pre);
        // Two Prev clicks take the pager from 2 back to 0.
        click(activity, R.id.img_pre);
        assertEquals(0, page(activity));
        assertEquals(View.GONE, visibility(activity, R.id.img_pre));
        assertEquals(View.VISIBLE, visibility(activity, R.id.img_next));
    }

    /** From page 0: Next to the last page, then Save. */
    private static void saveLastPage(Activity activity) {
        // Two Next clicks take the pager from 0 to 2, so the checks after a save look for index 2.
        click(activity, R.id.img_next);
        click(activity, R.id.img_next);
        click(activity, R.id.img_save);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the clock chooser shows the background at path behind its pager. */
    private static boolean showsBackground(ClockActivity activity, String path) {
        Bitmap background = ((BitmapDrawable) activity.findViewById(R.id.image_bg).getBackground()).getBitmap();
        // The stored background is compared with the asset as loaded, without scaling; sameAs
        // compares size, config and every pixel.
        return background.sameAs(AppHelper.loadBitmap(activity, path));
    }

    private void goOffline() {
        // With no active network the app sees no connection, and the ad stubs report an error
        // instead of a load.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Offline, Next works up to maxFreePosition and then only tells that a connection is needed. */
    private static void checkOfflineLimit(Activity activity) {
        // Starting at page 0, maxFreePosition + 1 clicks are made; with maxFreePosition 3 that is
        // four clicks, ending on page 4.
        for (int i = 0; i <= AppConfig.maxFreePosition; i++) {
            click(activity, R.id.img_next);
        }
        int last = page(activity);
        assertEquals(AppConfig.maxFreePosition + 1, last);
        click(activity, R.id.img_next);
        // The blocked click leaves the page unchanged and only shows the toast.
        assertEquals(last, page(activity));
        assertEquals(activity.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockChooserPagesAndSavesFace() {
        // The clock chooser reads its start page and its background from these two keys; index 1
        // gives the start page checkPaging expects.
        PrefStore.putInt(context, AppConfig.positionKey, 1);
        PrefStore.putInt(context, AppConfig.bgIndexKey, 2);
        ClockActivity activity = open(ClockActivity.class);
        assertTrue(showsBackground(activity, AppConfig.BACKGROUNDS[2]));
        checkPaging(activity);

        saveLastPage(activity);
        SettingActivity settings = open(SettingActivity.class);
        // The settings screen shows the saved dial unscaled.
        assertTrue(shown(settings.findViewById(R.id.img_dial)).sameAs(AppHelper.loadBitmap(context, AppConfig.DIALS[2])));
        BGActivity bg = open(BGActivity.class);
        // No size is stored in this test, and the background chooser is expected to show the dial
        // at 550 pixels square.
        assertTrue(shown(bg.findViewById(R.id.image_clock)).sameAs(asset(context, AppConfig.DIALS[2], 550)));
    }

    @Test
    public void clockChooserOfflineStopsAtLimit() {
        goOffline();
        checkOfflineLimit(open(ClockActivity.class));
    }

    @Test
    public void backgroundChooserPagesAndSavesBackground() {
        PrefStore.putInt(context, AppConfig.PREF_BG_INDEX, 1);
        PrefStore.putInt(context, AppConfig.PREF_CLOCK_INDEX, 2);
        // The stored 300 is the side to which the dial and the second hand below are scaled.
        PrefStore.putInt(context, "Love Clock: PREF_TextSize", 300);
        BGActivity activity = open(BGActivity.class);
        assertTrue(shown(activity.findViewById(R.id.image_clock)).sameAs(asset(context, AppConfig.DIALS[2], 300)));
        assertTrue(shown(activity.findViewById(R.id.image_sec)).sameAs(asset(context, AppConfig.SECOND_HANDS[2], 300)));
        checkPaging(activity);

        saveLastPage(activity);
        SettingActivity settings = open(SettingActivity.class);
        assertTrue(shown(settings.findViewById(R.id.img_bg)).sameAs(AppHelper.loadBitmap(context, AppConfig.BACKGROUNDS[2])));
        // Saving in the background chooser also sets the background behind the clock chooser's
        // pager.
        assertTrue(showsBackground(open(ClockActivity.class), AppConfig.BACKGROUNDS[2]));
    }

    @Test
    public void backgroundChooserOfflineStopsAtLimit() {
        goOffline();
        checkOfflineLimit(open(BGActivity.class));
    }
}
