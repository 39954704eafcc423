/*
 * Wraps PermissionUtil.hasPermissions for a single permission, so the package's readers share one
 * package-private check.
 */
package com.mm.mdata.device;

import android.content.Context;

import com.tellavo.permission.PermissionUtil;

/**
 * Whether the app holds a permission, for the device-id readers here (the app's PermissionUtil
 * answers it).
 */
final class PermissionChecker {

    static boolean hasPermission(Context context, String permission) {
        return PermissionUtil.hasPermissions(context, permission);
    }
}
