/*
 * Supplies a fixed app id to the SDKConfig base and reports that automatic download is off.
 */
package com.mm.mediasdk.cv;

import com.mm.base.SDKConfig;

public class CVCenterConfig extends SDKConfig {

    public final String appId;

    public CVCenterConfig(String appId){
        this.appId = appId;
    }
    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public boolean autoDownload() {
        return false;
    }



}
