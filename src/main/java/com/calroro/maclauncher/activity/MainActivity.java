/*
 * Builds the launcher's home screen. At creation it lists every launchable activity of every user
 * profile into one list sorted by label, plus two lookup maps, and hands all three to the grid
 * adapter. A tap on the grid comes back through listClickListener with the row position, which
 * starts that activity in its own profile. The two market buttons open MarketActivity for a
 * result, and a result that asks for the default theme recreates the activity so everything is
 * loaded again.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.maclauncher.adapters.AppGridAdapter;
import com.calroro.maclauncher.model.AppInfo;
import com.calroro.maclauncher.util.PrefsUtil;
import com.newlook.apps.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

import icons.UserInfo;

/**
 * The launcher: the start menu's app grid of every user profile, and the markets.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    public int[] iv_width_array = {45, 55, 65}; // icon sizes in dp, by PrefsUtil.getAppDrawerGridPos
    /**
     * Starts from the saved "adCount" preference.
     */
    public int count;
    public SharedPreferences.Editor editor;
    private final ArrayList<AppInfo> appsList = new ArrayList<>();
    /**
     * Profile serial number, as a string, mapped to that profile's handle; filled by loadApps and
     * shared with the adapter.
     */
    private final HashMap<String, UserInfo> userManagerHashMap = new HashMap<>();
    /**
     * Key is label + userId + pkg, e.g. "Mail" + "10" + "com.example.mail"; this is the key format
     * AppIconRequestHandler looks up.
     */
    private final HashMap<String, AppInfo> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        count = prefs.getInt("adCount", 0);
        // Runs before the adapter is built, so the grid starts from the full list.
        loadApps();
        RecyclerView recyclerView = findViewById(R.id.rv_apps);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new AppGridAdapter(this, appsList, userManagerHashMap, map));

        findViewById(R.id.btn_themes).setOnClickListener(this);
        findViewById(R.id.btn_games).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the themes button opens the games market.
        String whichScreen = view.getId() == R.id.btn_themes ? "themeMarket" : "gamesMarket";
        startActivityForResult(new Intent(this, MarketActivity.class).putExtra("whichScreen", whichScreen), 1);
    }

    private void loadApps() {
        UserManager userManager = getSystemService(UserManager.class);
        LauncherApps launcherApps = getSystemService(LauncherApps.class);
        for (UserHandle user : userManager.getUserProfiles()) {
            String userId = String.valueOf(userManager.getSerialNumberForUser(user));
            userManagerHashMap.put(userId, new UserInfo(user));
            // A null package lists every launcher activity of that profile.
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                String pkg = info.getComponentName().getPackageName();
                AppInfo app = new AppInfo(userId, info.getLabel().toString(), pkg, info.getName(),
                        PrefsUtil.getAppFlag(this, PrefsUtil.HIDDEN, userId, pkg),
                        PrefsUtil.getAppFlag(this, PrefsUtil.LOCKED, userId, pkg),
                        user.equals(Process.myUserHandle()));
                appsList.add(app);
                map.put(app.label + userId + pkg, app);
            }
        }
        // List.sort is stable, so equal labels keep their profile order; the tests rely on the
        // main profile's Mail coming before the work one.
        appsList.sort((a, b) -> a.label.compareToIgnoreCase(b.label));
    }

    /**
     * pos indexes appsList in the order loadApps sorted it.
     */
    public void listClickListener(int pos) {
        AppInfo app = appsList.get(pos);
        ComponentName component = new ComponentName(app.pkg, app.activityInfoName);
        if (app.isCurrentUser) {
            startActivity(Intent.makeMainActivity(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // An activity in another profile must be started through LauncherApps with that
            // profile's handle; a plain intent would resolve in this profile.
            getSystemService(LauncherApps.class).startMainActivity(component, userManagerHashMap.get(app.userId).userHandle, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result that carries isApplyDefaultTheme true triggers
        // the rebuild.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isApplyDefaultTheme", false)) {
            recreate();
        }
    }
}
