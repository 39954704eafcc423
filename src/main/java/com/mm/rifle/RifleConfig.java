/*
 * Process-wide static settings: Android context, app identity, debug flag and user strategy, which
 * may be null.
 */
package com.mm.rifle;

import android.content.Context;

public class RifleConfig {
   public static CrashContext settings = new CrashContext();
   public static LogWriter monitor = new LogWriter();
   public static Context context;
   public static volatile boolean initialized;
   public static String appVersion;
   public static String appKey;
   public static String channel;
   public static boolean debugMode;
   public static UserStrategy strategy;
}
