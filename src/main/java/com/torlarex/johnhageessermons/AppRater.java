/*
 * Counts launches in the "apprater" preferences and shows a rate-this-app dialog. Each of the
 * three dialog buttons ends by killing the process through LauncherActivity.killApp. A stored "No,
 * thanks" also makes later calls kill the process at once. With a threshold of 0, the dialog
 * appears on every call unless the device clock is set earlier than the stored first-launch time.
 */
package com.torlarex.johnhageessermons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class AppRater {
    /**
     * The editor arrives with launch data not yet committed. Only "No, thanks" writes
     * dontshowagain and commits. show() displays the dialog and returns without waiting for a
     * button.
     */
    private static AlertDialog showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("PLEASE RATE OUR APP");
        builder.setIcon(R.drawable.ic_rate_app);
        builder.setMessage("If you enjoy using John Hagee\'s Sermons, please take a moment to rate it. Thanks for your support!");
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LauncherActivity.killApp();
            }
        });
        builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.torlarex.johnhageessermons"));
                context.startActivity(goToMarket);
                dialog.dismiss();
                LauncherActivity.killApp();
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
                LauncherActivity.killApp();
            }
        });
        return builder.show();
    }

    public static void countLaunchAndPrompt(Context context){
        final String IRATE_PREFS_NAME = "apprater";
        int APP_LAUNCHS_UNTILL_PROMPT = 0;

        // Get the stored prefs
        SharedPreferences prefs = context.getSharedPreferences(IRATE_PREFS_NAME, Context.MODE_PRIVATE);
        Boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
        // Once the user has declined, calls exit at once without counting.
        if(dontShowAgain) {
            LauncherActivity.killApp();
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // Increment the stored launch_count
        Long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstlaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no first-launch time has been recorded yet.
        if (date_firstlaunch == 0) {
            date_firstlaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstlaunch);
        }

        // Looking whether show the dialog or not
        if (launch_count >= APP_LAUNCHS_UNTILL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstlaunch) {
                showRateDialog(context, editor);
            }
        }
        // The dialog does not block, so this commit runs before any button is pressed.
        editor.commit();
    }
}
