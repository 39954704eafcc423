// Stand-in for the MMFile logging library's uploader (com.mm.mmfile, not on Maven Central). The log
// server is not reachable here: nothing is sent and upload reports false.
package com.mm.mmfile;

public class DefaultMMFileUploader {
    public DefaultMMFileUploader(String deviceId, String appId) {
    }

    public boolean upload(String path) {
        return false;
    }
}
