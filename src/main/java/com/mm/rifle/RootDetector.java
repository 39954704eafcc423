/*
 * Checks a fixed list of su paths in order and returns true at the first file that exists. A path
 * whose check throws is logged and skipped, so one failure does not end the search.
 */
package com.mm.rifle;

import java.io.File;

/**
 * A device counts as rooted when an su binary is present in one of the usual places.
 */
public final class RootDetector {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"
    };

    private RootDetector() {
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Throwable e) {
                Logger.printError("Rifle", e);
            }
        }
        return false;
    }
}
