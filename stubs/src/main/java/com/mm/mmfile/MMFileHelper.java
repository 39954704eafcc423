// Stand-in for the MMFile logging library's facade (com.mm.mmfile, not on Maven Central): a business
// name is installed with a config and its lines are written to a file in the config's log folder.
package com.mm.mmfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMFileHelper {
    static final class Business {
        final MMFileConfig config;
        final MMFile writer;

        Business(MMFileConfig config) {
            this.config = config;
            this.writer = new MMFile(config.logDir, config.filePrefix == null ? "" : config.filePrefix);
        }
    }

    static final Map<String, Business> businesses = new ConcurrentHashMap<>();

    public static boolean install(MMFileConfig config, String business) {
        if (config == null || config.logDir == null || business == null) {
            return false;
        }
        businesses.put(business, new Business(config));
        return true;
    }

    public static boolean checkBusiness(String business) {
        return businesses.containsKey(business);
    }

    public static void write(String business, String text) {
        Business installed = businesses.get(business);
        if (installed != null) {
            installed.writer.nativeWrite(installed.writer.handle, new String[]{String.valueOf(System.currentTimeMillis()), business}, text);
        }
    }
}
