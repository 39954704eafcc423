/*
 * Tells whether a package is installed by asking the package manager for it.
 */
package com.galravan.photon.push.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Tells whether the package a push is addressed to is installed on this device.
 */
public final class PackageChecker {

    public static boolean isInstalled(String pkg) {
        // A null or empty package name counts as not installed without asking the package manager.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // Flags 0 ask only for the basic package info, and NameNotFoundException is the
            // not-installed answer.
            AppInfo.context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
