/*
 * Shows simple alert dialogs on an activity: a plain message whose OK only closes it, and a yes/no
 * prompt whose Yes sends the user to this app's store page through AppPromptDialogs.openStorePage.
 */
package com.solviria.clock.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageDialogs {
    public void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Yes opens the store page to rate this app; when exit is true, either answer then finishes
     * the activity.
     */
    public void showYesNoDialog(final Activity activity, String title, String message, final Boolean exit) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is started before finish, so the activity is still live
                        // when it launches the intent; the package is the calling activity's own.
                        AppPromptDialogs.openStorePage(activity, activity.getPackageName());
                        if (exit) {
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No starts nothing; with exit true it only closes the activity, so a
                        // back-press prompt can leave either way.
                        if (exit) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
