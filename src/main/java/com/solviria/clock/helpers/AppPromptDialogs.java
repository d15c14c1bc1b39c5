/*
 * Builds prompts that lead to the store on an activity: each Yes button starts a view intent, and
 * each No button has no listener, so it only closes the dialog. The rate prompt goes through
 * openStorePage, which tries the store app's market link first and falls back to the web page
 * built from AppHelper's shared prefix.
 */
package com.solviria.clock.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialogs that lead to the app store: rating an app and more apps.
 */
public class AppPromptDialogs {
    /** The store's list of more apps. */
    static final String MORE_APPS_LINK = "market://search?q=analog+clock+live+wallpaper";

    /**
     * The package to rate is passed in, so a screen can point the prompt at any app, not only its
     * own.
     */
    public void showRateDialog(final Activity activity, final String packageName) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate")
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity and package are captured as finals so the listener can
                        // still use them when the button is pressed.
                        openStorePage(activity, packageName);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public void showMoreAppsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("More apps")
                .setMessage("Would you like to see more apps?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS_LINK)));
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /** Opens the store page of a package, or its web page when no store app handles it. */
    static void openStorePage(Activity activity, String packageName) {
        try {
            // An ActivityNotFoundException here means nothing handles market links; the catch then
            // retries with the https store page for the same package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.STORE_WEB_PAGE + packageName)));
        }
    }
}
