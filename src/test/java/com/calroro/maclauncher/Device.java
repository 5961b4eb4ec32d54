/*
 * Robolectric helpers for the launcher tests. addApps gives the shadow device a work profile and a
 * few launchable apps, install makes a package known to PackageManager with a launcher entry, and
 * waitFor and iconsShown let tests wait for icons that load asynchronously. LauncherAppsShadow
 * replaces the app-details call, so tests can read what it was asked to open.
 */
package com.calroro.maclauncher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.newlook.apps.launcher.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Device {

    public static void addApps() throws Exception {
        // Profile handle with user id 10; it prints as UserHandle{10}.
        UserHandle work = UserHandle.of(10);
        shadowOf(context().getSystemService(UserManager.class)).addUserProfile(work);
        for (String app : new String[] {"Mail", "Camera", "Clock"}) {
            addApp(Process.myUserHandle(), app);
            install("com.example." + app.toLowerCase());
        }
        // The work profile gets only Mail, in the same package as the main one, so the grid ends
        // with two Mail entries.
        addApp(work, "Mail");
    }

    private static void addApp(UserHandle user, String label) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = "com.example." + label.toLowerCase();
        // The activity name is pkg + ".Main", which flattenToShortString shortens to e.g.
        // "com.example.mail/.Main".
        activity.name = activity.packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        // LauncherActivityInfo's constructor is not public, so it is called by reflection; the
        // internal info carries the activity and its profile.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, context()),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1, 0), user)));
        shadowOf(context().getSystemService(LauncherApps.class)).addActivity(user, info);
    }

    public static void install(String pkg) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter lets PackageManager resolve a launch intent for pkg, not just
        // report it as present.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each advancing the main looper's clock by 50 ms and sleeping 10 ms
        // to give other threads real time: about 10 s of looper time and 2 s of real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Returns the last check, so callers can assert that the condition was reached.
        return done.getAsBoolean();
    }

    public static boolean iconsShown(RecyclerView grid) {
        // Only children currently laid out are checked; an empty grid counts as shown.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv_icon)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Implements(LauncherApps.class)
    public static class LauncherAppsShadow extends ShadowLauncherApps {

        public static String details;

        @Implementation
        @Override
        protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            // Records "component user" instead of opening anything, e.g. "com.example.mail/.Main
            // UserHandle{10}".
            details = component.flattenToShortString() + " " + user;
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
