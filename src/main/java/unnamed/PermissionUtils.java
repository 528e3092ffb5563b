/*
 * Wraps ContextCompat.checkSelfPermission. It only checks and never asks the user for the
 * permission.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * PackageManager.PERMISSION_GRANTED when the app holds the permission, else
     * PackageManager.PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
