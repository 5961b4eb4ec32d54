/*
 * One launchable activity of one profile, as the grid shows it; isHidden and isLocked start from
 * preferences and AppUtils.showPopup toggles them in place.
 */
package com.calroro.maclauncher.model;

public class AppInfo {

    public String userId, label, pkg, activityInfoName; // userId: the profile's serial number
    public boolean isHidden, isLocked, isCurrentUser;

    public AppInfo(String userId, String label, String pkg, String activityInfoName, boolean isHidden, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.pkg = pkg;
        this.activityInfoName = activityInfoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }
}
