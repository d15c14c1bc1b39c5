/*
 * Exercises the settings screen: it reads saved choices into its views, writes each switch and
 * slider change straight to preferences, restores defaults on reset, and opens chooser screens,
 * the wallpaper picker and store dialogs from its rows. On back it either shows a short-lived
 * dialog and then finishes when online, or finishes at once when offline. Images are compared by
 * pixels against freshly loaded assets.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.applife.analog.clock.love.R;
import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;
import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.helpers.AppConfig;
import com.solviria.clock.helpers.AppHelper;
import com.solviria.clock.helpers.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling runs work the screen posted during startup before any view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Whether an image view shows the asset at path. */
    static boolean shows(ImageView view, String path) {
        // sameAs compares pixels, so the view must hold the asset's image at its own size; a
        // drawable that is not a BitmapDrawable throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(AppHelper.loadBitmap(view.getContext(), path));
    }

    private static String startedClass(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Takes the intent the click started off the queue, so a click that starts nothing fails
        // with a null dereference.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String dialogTitle(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void showsSavedChoicesStoresChangesAndResets() {
        PrefStore.putInt(context, AppConfig.positionKey, 2);
        PrefStore.putInt(context, AppConfig.PREF_BG_INDEX, 1);
        PrefStore.putBoolean(context, AppConfig.KEY_SHOW_SECOND_HAND, false);
        PrefStore.putBoolean(context, AppConfig.KEY_SMOOTH_SECONDS, true);
        // The text size has no AppConfig constant, so its key is written out here and below, and
        // it must match the key the screen uses.
        PrefStore.putInt(context, "Love Clock: PREF_TextSize", 400);
        SettingActivity activity = open();
        ImageView dial = activity.findViewById(R.id.img_dial);
        ImageView bg = activity.findViewById(R.id.img_bg);
        Switch second = activity.findViewById(R.id.switch_second);
        Switch smooth = activity.findViewById(R.id.switch_animation);
        Slider size = activity.findViewById(R.id.slider_text_size);
        assertTrue(shows(dial, AppConfig.DIALS[2]));
        assertTrue(shows(bg, AppConfig.BACKGROUNDS[1]));
        assertFalse(second.isChecked());
        assertTrue(smooth.isChecked());
        assertEquals(400, size.getValue());

        second.toggle();
        smooth.toggle();
        size.setValue(700, false);
        // These are read right after the toggles with no looper idle, so each change must be saved
        // while the toggle call runs.
        assertTrue(PrefStore.getBoolean(context, AppConfig.KEY_SHOW_SECOND_HAND, false));
        assertFalse(PrefStore.getBoolean(context, AppConfig.KEY_SMOOTH_SECONDS, true));
        assertEquals(700, PrefStore.getInt(context, "Love Clock: PREF_TextSize", 0));

        // The second hand is switched off again so the reset has a change to undo: reset must turn
        // it back on.
        second.toggle();
        activity.findViewById(R.id.txt_reset).performClick();
        assertTrue(shows(dial, AppConfig.DIALS[0]));
        assertTrue(shows(bg, AppConfig.BACKGROUNDS[0]));
        assertTrue(second.isChecked());
        assertFalse(smooth.isChecked());
        // Reset defaults checked here: theme 0, background 0, second hand on, smooth seconds off,
        // text size 550.
        assertEquals(550, size.getValue());
        assertEquals(0, PrefStore.getInt(context, AppConfig.KEY_THEME_INDEX, 0));
        assertTrue(PrefStore.getBoolean(context, AppConfig.KEY_SHOW_SECOND_HAND, false));
        assertEquals(550, PrefStore.getInt(context, "Love Clock: PREF_TextSize", 0));
    }

    @Test
    public void rowsOpenTheirScreensAndDialogs() {
        SettingActivity activity = open();
        assertEquals(ClockActivity.class.getName(), startedClass(activity, R.id.lay_clock));
        assertEquals(BGActivity.class.getName(), startedClass(activity, R.id.lay_background));

        // The wallpaper row starts the live wallpaper picker directly, not another screen of the
        // app.
        activity.findViewById(R.id.lin_lay_setWalllpaper).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());

        assertEquals("Rate", dialogTitle(activity, R.id.txt_Rate));
        // These titles are the ones AppPromptDialogs builds, so the rows show its rate and
        // more-apps prompts.
        assertEquals("More apps", dialogTitle(activity, R.id.txt_moreApp));
    }

    @Test
    public void backOnlineShowsInterstitialThenFinishes() {
        SettingActivity activity = open();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // 500 ms of looper time passes before the dialog closes and the activity finishes; until
        // then, back leaves the activity open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineFinishesAtOnce() {
        // The network is cleared before the screen opens, so the screen starts and handles back
        // with no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
