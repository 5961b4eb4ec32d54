/*
 * Serves app icons to Picasso for URIs with the appicon scheme. The key in the URI finds the
 * AppInfo in the shared map, its userId finds the profile handle, and LauncherApps supplies that
 * activity's icon, which is drawn into a bitmap. Both maps are held by reference, so they must be
 * filled before loads run.
 */
package icons;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.calroro.maclauncher.model.AppInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.HashMap;

/**
 * Lets Picasso load an app's icon, for its user, from a key of label + userId + pkg.
 */
public class AppIconRequestHandler extends RequestHandler {

    private static final String SCHEME = "appicon";
    private final Context context;
    private final HashMap<String, UserInfo> userManagerHashMap;
    private final HashMap<String, AppInfo> map;

    public AppIconRequestHandler(Context context, HashMap<String, UserInfo> userManagerHashMap, HashMap<String, AppInfo> map) {
        this.context = context;
        this.userManagerHashMap = userManagerHashMap;
        this.map = map;
    }

    public static Uri getUri(String key) {
        // fromParts encodes the key and getSchemeSpecificPart in load decodes it, so labels with
        // spaces or symbols come back intact.
        return Uri.fromParts(SCHEME, key, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        AppInfo app = map.get(request.uri.getSchemeSpecificPart());
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        for (LauncherActivityInfo info : launcherApps.getActivityList(app.pkg, userManagerHashMap.get(app.userId).userHandle)) {
            if (info.getName().equals(app.activityInfoName)) {
                // Badged, so work-profile icons carry the profile badge; density 0 asks for the
                // default.
                Drawable icon = info.getBadgedIcon(0);
                // Drawables without an intrinsic size report -1, and createBitmap rejects sizes
                // below 1, hence the minimum of 1.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                return new Result(bitmap, Picasso.LoadedFrom.DISK);
            }
        }
        // If no activity of that name is in the package, the result is null.
        return null;
    }
}
