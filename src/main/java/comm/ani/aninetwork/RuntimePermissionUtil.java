/*
 * Wraps the AndroidX permission calls: one reports whether a permission is already granted, the
 * other asks for several at once, with the answer delivered to the activity's
 * onRequestPermissionsResult under the given request code.
 */
package comm.ani.aninetwork;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class RuntimePermissionUtil {

    public static boolean checkPermissonGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
