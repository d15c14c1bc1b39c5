/*
 * Clicks each dashboard row and checks what follows: a started intent, a dialog, or a delayed
 * chooser. Started intents are taken from the shadow's queue one at a time, so each check consumes
 * the intent it reads, and a later null means nothing new was started.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.applife.analog.clock.love.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private DashboardActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Returns null when the click only shows a dialog or posts work, since nothing has been
     * started yet.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs anything the button's listener posted, so its effects are visible to the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAndSettingsOpenTheirScreens() {
        Intent picker = click(R.id.txt_Start);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is told which wallpaper to preselect, and that component's class must be the
        // app's own service.
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaperService.class.getName(), wallpaper.getClassName());

        assertEquals(SettingActivity.class.getName(), click(R.id.txt_setting).getComponent().getClassName());
    }

    @Test
    public void rateDialogYesOpensStorePage() {
        // Rate starts nothing by itself; only the dialog's Yes leads to the store.
        assertEquals(null, click(R.id.txt_Rate));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market link is expected here, so the web-page fallback of openStorePage must not
        // have been taken.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void shareOpensChooserAfterDelay() {
        assertEquals(null, click(R.id.txt_share));
        // The share chooser appears only after a delay, and the test advances the main looper 200
        // ms to let it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text ends with ?id= and the package, as shareAppLink builds it from the store
        // web-page prefix.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void moreAppsAndDisclaimerShowDialogs() {
        click(R.id.txt_more_app);
        AlertDialog moreApps = latestDialog();
        assertTrue(moreApps.isShowing());
        press(moreApps, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));

        click(R.id.txt_Disclaimer);
        AlertDialog disclaimer = latestDialog();
        assertEquals(activity.getString(R.string.Disclaimer), shadowOf(disclaimer).getTitle().toString());
        assertEquals(activity.getString(R.string.Disclaimer_msg), shadowOf(disclaimer).getMessage().toString());
    }

    @Test
    public void backAsksToRateAndNoFinishes() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Before the answer the activity stays open; No starts nothing and then finishes it.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
