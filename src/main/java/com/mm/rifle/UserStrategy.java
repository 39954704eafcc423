/*
 * Holds the crash-collection options that Rifle.init stores in RifleConfig.strategy, where
 * NativeCollector and others read them. A Builder gathers the settings through chained setters,
 * and build() copies each one into a new UserStrategy through the Builder's static accessors. Each
 * strategy keeps its own copy of the field values, so changing the Builder afterwards does not
 * change strategies already built. Fields on both classes are public and can still be reassigned
 * directly.
 */
package com.mm.rifle;

public class UserStrategy {
   public  boolean enableNativeCollector;
    public  boolean enableJavaCollector;
    public  String versionCode;
    public  String versionName;
    public  String channel;
   /**
    * Read by NativeCollector's static initializer, so it takes effect only if the strategy is set
    * before that class first loads.
    */
   public NativeLibLoader libraryLoader;
   public  IPageNameProvider pageNameProvider;
   /**
    * Passed to nativeInit as otherThread.
    */
   public  boolean nativePrintOtherThread;
    /**
     * May be null; for native crashes it is wrapped in SymbolsCrashCallback.
     */
    public  CrashCallback crashCallback;
    /**
     * Passed to nativeInit as consume.
     */
    public  boolean consumeCrash;
    public  boolean recordPageHistory;
    public  boolean betaVersion;
    /**
     * Rifle.init copies this into RifleSwitch.enabled.
     */
    public  boolean canReadMacAddress;
    public  boolean printLogcatForJavaCrash;
    /**
     * When true, each native crash dump gets an abort-message line and a logcat dump.
     */
    public boolean printLogcatForNativeCrash;


    /**
     * Copies every Builder field at construction, so a null builder throws NullPointerException at
     * the first accessor.
     */
    public UserStrategy(Builder builder) {
        crashCallback = Builder.getCrashCallback2(builder);
        consumeCrash = Builder.isConsumeCrash2(builder);
        enableNativeCollector = Builder.isEnableNativeCollector2(builder);
        enableJavaCollector = Builder.isEnableJavaCollector2(builder);
        versionCode = Builder.getVersionCode2(builder);
        versionName = Builder.getVersionName2(builder);
        channel = Builder.getChannel2(builder);
        libraryLoader = Builder.getLibraryLoader2(builder);
        pageNameProvider = Builder.getPageNameProvider2(builder);
        nativePrintOtherThread = Builder.isNativePrintOtherThread2(builder);
        recordPageHistory = Builder.isRecordPageHistory2(builder);
        betaVersion = Builder.isBetaVersionFlag(builder);
        canReadMacAddress = Builder.isCanReadMacAddress2(builder);
        printLogcatForJavaCrash = Builder.isPrintLogcatForJavaCrash2(builder);
        printLogcatForNativeCrash = Builder.isPrintLogcatForNativeCrash2(builder);
    }

    public CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public boolean isConsumeCrash() {
        return consumeCrash;
    }

    public boolean isRecordPageHistory() {
        return recordPageHistory;
    }

    public boolean isBetaVersion() {
        return betaVersion;
    }

    public boolean isCanReadMacAddress() {
        return canReadMacAddress;
    }

    public boolean isPrintLogcatForJavaCrash() {
        return printLogcatForJavaCrash;
    }

    public boolean isPrintLogcatForNativeCrash() {
        return printLogcatForNativeCrash;
    }

    public boolean isEnableNativeCollector() {
        return enableNativeCollector;
    }

    public boolean isEnableJavaCollector() {
        return enableJavaCollector;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public NativeLibLoader getLibraryLoader() {
        return libraryLoader;
    }

    public IPageNameProvider getPageNameProvider() {
        return pageNameProvider;
    }

    public boolean isNativePrintOtherThread() {
        return nativePrintOtherThread;
    }


    public static final class Builder {
        public  boolean enableNativeCollector;
        public  boolean enableJavaCollector;
        public  String versionCode;
        public  String versionName;
        public  String channel;
        public  NativeLibLoader libraryLoader;
        public  IPageNameProvider pageNameProvider;
        public  boolean nativePrintOtherThread;
        public  CrashCallback crashCallback;
        public  boolean consumeCrash;
        public  boolean recordPageHistory;
        public  boolean betaVersion;
        public  boolean canReadMacAddress;
        public  boolean printLogcatForJavaCrash;
        public boolean printLogcatForNativeCrash;

        /**
         * Fields not set here keep Java defaults: consumeCrash and betaVersion are false, and the
         * strings, callback, loader and page provider are null.
         */
        public Builder() {
            enableNativeCollector = true;
            enableJavaCollector = true;
            nativePrintOtherThread = false;
            recordPageHistory = true;
            canReadMacAddress = true;
            printLogcatForJavaCrash = false;
            printLogcatForNativeCrash = true;
        }

        public Builder crashCallback(CrashCallback crashCallback){
            this.crashCallback = crashCallback;
            return this;
        }
        public Builder consumeCrash(boolean consumeCrash){
            this.consumeCrash = consumeCrash;
            return this;
        }
        public Builder enableNativeCollector(boolean enableNativeCollector) {
            this.enableNativeCollector = enableNativeCollector;
            return this;
        }

        public Builder enableJavaCollector(boolean enableJavaCollector) {
            this.enableJavaCollector = enableJavaCollector;
            return this;
        }

        public Builder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder libraryLoader(NativeLibLoader libraryLoader) {
            this.libraryLoader = libraryLoader;
            return this;
        }

        public Builder pageNameProvider(IPageNameProvider pageNameProvider) {
            this.pageNameProvider = pageNameProvider;
            return this;
        }

        public Builder nativePrintOtherThread(boolean nativePrintOtherThread) {
            this.nativePrintOtherThread = nativePrintOtherThread;
            return this;
        }
        public Builder recordPageHistory(boolean recordPageHistory) {
            this.recordPageHistory = recordPageHistory;
            return this;
        }
        /**
         * Despite the getter-like name, this is a setter that returns the Builder; the getter
         * lives on UserStrategy.
         */
        public Builder isBetaVersion(boolean isBeta) {
            this.betaVersion = isBeta;
            return this;
        }
        public Builder canReadMacAddress(boolean canReadMacAddress) {
            this.canReadMacAddress = canReadMacAddress;
            return this;
        }
        public Builder setPrintLogcatForJavaCrash(boolean isPrint) {
            this.printLogcatForJavaCrash = isPrint;
            return this;
        }
        public Builder setPrintLogcatForNativeCrash(boolean isPrint) {
            this.printLogcatForNativeCrash = isPrint;
            return this;
        }

        /**
         * These static accessors serve the UserStrategy constructor; each one reads a single field
         * of the given non-null builder.
         */
        public static CrashCallback getCrashCallback2(Builder builder) {
            return builder.crashCallback;
        }

        public static boolean isConsumeCrash2(Builder builder) {
            return builder.consumeCrash;
        }
        public static boolean isRecordPageHistory2(Builder builder) {
            return builder.recordPageHistory;
        }

        public static boolean isBetaVersionFlag(Builder builder) {
            return builder.betaVersion;
        }
        public static boolean isCanReadMacAddress2(Builder builder) {
            return builder.canReadMacAddress;
        }

        public static boolean isPrintLogcatForJavaCrash2(Builder builder) {
            return builder.printLogcatForJavaCrash;
        }

        public static boolean isPrintLogcatForNativeCrash2(Builder builder) {
            return builder.printLogcatForNativeCrash;
        }

        public static boolean isEnableNativeCollector2(Builder builder) {
            return builder.enableNativeCollector;
        }

        public static boolean isEnableJavaCollector2(Builder builder) {
            return builder.enableJavaCollector;
        }

        public static String getVersionCode2(Builder builder) {
            return builder.versionCode;
        }

        public static String getVersionName2(Builder builder) {
            return builder.versionName;
        }

        public static String getChannel2(Builder builder) {
            return builder.channel;
        }

        public static NativeLibLoader getLibraryLoader2(Builder builder) {
            return builder.libraryLoader;
        }

        public static IPageNameProvider getPageNameProvider2(Builder builder) {
            return builder.pageNameProvider;
        }

        public static boolean isNativePrintOtherThread2(Builder builder) {
            return builder.nativePrintOtherThread;
        }




        /**
         * Every call returns a new, independent strategy, so one Builder can produce several
         * snapshots of its settings.
         */
        public UserStrategy build() {
            return new UserStrategy(this);
        }
    }
}
