/*
 * Shows a platform alert saying the package is not installed. The install button opens its store
 * listing: it tries the store app's market: link first and, if nothing handles that, the store's
 * web page. Cancel just closes the dialog.
 */
package com.calroro.maclauncher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.newlook.apps.launcher.R;

/**
 * Says that an app is not installed and offers its store page.
 */
public class InstallDialog {

    private final Activity activity;
    /**
     * Package id put into both store links.
     */
    private final String pkg;

    // background, message and cancelable: the look the callers ask for; the platform's is kept
    public InstallDialog(Activity activity, String pkg, String background, String message, boolean cancelable) {
        this.activity = activity;
        this.pkg = pkg;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.not_installed)
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException e) {
                            // Reached when no installed app handles the market: scheme, so the web
                            // address is tried instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
