/*
 * AppInfo with an isPinned flag; the constructor takes isPinned third, between label and pkg.
 */
package com.calroro.maclauncher.model;

public class PinnedAppInfo extends AppInfo {

    public boolean isPinned;

    public PinnedAppInfo(String userId, String label, boolean isPinned, String pkg, String activityInfoName, boolean isHidden, boolean isLocked, boolean isCurrentUser) {
        super(userId, label, pkg, activityInfoName, isHidden, isLocked, isCurrentUser);
        this.isPinned = isPinned;
    }
}
