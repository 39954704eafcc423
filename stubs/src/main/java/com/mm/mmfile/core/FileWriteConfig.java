// Stand-in for the MMFile logging library's per-log settings (com.mm.mmfile, not on Maven Central):
// the folder the log files go to and how many of them are kept.
package com.mm.mmfile.core;

public class FileWriteConfig {
    private final String logDir;
    private final int maxFileCounts;

    public FileWriteConfig(String logDir, int maxFileCounts) {
        this.logDir = logDir;
        this.maxFileCounts = maxFileCounts;
    }

    public String getLogDir() {
        return logDir;
    }

    public int getMaxFileCounts() {
        return maxFileCounts;
    }
}
