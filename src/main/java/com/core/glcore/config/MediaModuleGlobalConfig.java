/*
 * Keeps a process-wide bit mask of the optional modules; both bits start set, each exclude method
 * clears one bit, and each has method tests whether its bit is still set.
 */
package com.core.glcore.config;

public class MediaModuleGlobalConfig {
    public static final int CV = 0x01;//默认包含cv模块
    public static final int XE = 0x02;//默认包含xe模块
    public static int sModelFlags = CV | XE; //默认全都包含
    public static void excludeCV() {
        sModelFlags = sModelFlags & (~CV);
    }
    public static void excludeXE() {
        sModelFlags = sModelFlags & (~XE);
    }
    public static boolean hasCV() {
        return (sModelFlags & CV) == CV;
    }
    public static boolean hasXE() {
        return (sModelFlags & XE) == XE;
    }
}
