/*
 * Static helpers: dp to pixels, a check for an installed package, and the long-press menu of a
 * grid entry, which saves flag changes to preferences and rebinds that grid row.
 */
package com.calroro.maclauncher.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.calroro.maclauncher.model.AppInfo;
import com.newlook.apps.launcher.R;

import icons.UserInfo;

public class AppUtils {

    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by the density factor, e.g. 65 dp × 2.0 at xhdpi = 130 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // Throws NameNotFoundException for a package the device doesn't know, which gives
            // false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // lock or unlock, hide or unhide, and app info, for the app and its user
    public static void showPopup(final Activity activity, final AppInfo app, final int pos, View anchor, final UserInfo userInfo) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        // Menu ids 0, 1 and 2 are what the switch below acts on; each title offers the opposite of
        // the current state.
        popup.getMenu().add(0, 0, 0, app.isLocked ? R.string.unlock : R.string.lock);
        popup.getMenu().add(0, 1, 1, app.isHidden ? R.string.unhide : R.string.hide);
        popup.getMenu().add(0, 2, 2, R.string.app_info);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        app.isLocked = !app.isLocked;
                        // Changes the object in place and saves the flag under the app's profile,
                        // so the same package in another profile keeps its own flag.
                        PrefsUtil.setAppFlag(activity, PrefsUtil.LOCKED, app.userId, app.pkg, app.isLocked);
                        break;
                    case 1:
                        app.isHidden = !app.isHidden;
                        PrefsUtil.setAppFlag(activity, PrefsUtil.HIDDEN, app.userId, app.pkg, app.isHidden);
                        break;
                    default:
                        // Opens the system details for that activity in the entry's own profile;
                        // the row doesn't change, so this returns without rebinding.
                        activity.getSystemService(LauncherApps.class).startAppDetailsActivity(new ComponentName(app.pkg, app.activityInfoName), userInfo.userHandle, null, null);
                        return true;
                }
                ((RecyclerView) activity.findViewById(R.id.rv_apps)).getAdapter().notifyItemChanged(pos);
                return true;
            }
        });
        popup.show();
    }
}
