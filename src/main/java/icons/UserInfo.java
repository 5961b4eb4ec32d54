/*
 * Wraps one profile's UserHandle; maps store it under the profile's serial number.
 */
package icons;

import android.os.UserHandle;

public class UserInfo {

    public final UserHandle userHandle;

    public UserInfo(UserHandle userHandle) {
        this.userHandle = userHandle;
    }
}
