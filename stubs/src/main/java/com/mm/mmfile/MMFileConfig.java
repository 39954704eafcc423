// Stand-in for the MMFile logging library's install settings (com.mm.mmfile, not on Maven Central).
// Only the log folder, the file prefix and the uploader are used here.
package com.mm.mmfile;

public class MMFileConfig {
    final String logDir;
    final String filePrefix;
    final DefaultMMFileUploader uploader;

    MMFileConfig(Builder builder) {
        logDir = builder.logDir;
        filePrefix = builder.filePrefix;
        uploader = builder.uploader;
    }

    public static class Builder {
        String logDir;
        String filePrefix;
        DefaultMMFileUploader uploader;

        public Builder cacheDir(String dir) { return this; }
        public Builder appId(String appId) { return this; }
        public Builder deviceId(String deviceId) { return this; }
        public Builder commonInfo(MMLogInfo info) { return this; }
        public Builder logDir(String dir) { logDir = dir; return this; }
        public Builder uploader(DefaultMMFileUploader value) { uploader = value; return this; }
        public Builder isCrypt(boolean crypt) { return this; }
        public Builder isCompress(boolean compress) { return this; }
        public Builder logUploadStrategy(int seconds) { return this; }
        public Builder filePrefix(String prefix) { filePrefix = prefix; return this; }

        public MMFileConfig build() {
            return new MMFileConfig(this);
        }
    }
}
