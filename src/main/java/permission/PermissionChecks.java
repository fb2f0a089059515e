/*
 * Returns ContextCompat's check for the permission in the given context: PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionChecks {

    private PermissionChecks() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
