/*
 * Chain step that downloads a resource's patch file. It builds the URL from the item's
 * ServerConfig, deletes any existing download target, then calls DownloadManagerProxy.download,
 * which returns a DownloadResult. Download progress is passed on to the handler's ChainCallback
 * when one is set. Each failure path records error type 4 in the shared ChainModel and returns
 * false, and success sets the model's income to 2.
 */
package com.talvetra.resdownloader.chain;

import android.text.TextUtils;

import com.talvetra.resdownloader.DownloadManagerProxy;
import com.talvetra.resdownloader.DynamicResourceFileUtil;
import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.SyncDownloadProxy;
import com.talvetra.resdownloader.config.ServerConfig;
import com.talvetra.resdownloader.log.MLog;

import java.io.File;

public class DownloadPatchHandler extends ChainHandler {

    public final static String TAG = "DownloadPatchHandler";

    public DownloadPatchHandler() {
        super(TAG);
        setGravity(GRAVITY_THREE);
    }

    public DownloadPatchHandler(String name) {
        super(name);
        setGravity(GRAVITY_THREE);
    }

    @Override
    public boolean handle(final DynamicResourceItem dynamicResourceItem) {
        final ServerConfig serverConfig = dynamicResourceItem.getServerConfig();
        final File downloadFile = DynamicResourceFileUtil.getDownloadFile(dynamicResourceItem);
        final String downUrl = serverConfig.buildPatchUrl();
        // A null or empty URL ends the step before any file is touched.
        if (TextUtils.isEmpty(downUrl)) {
            setErrorMsg(4, "down url is empty");
            return false;
        }
        // The target is cleared first so the download starts with no existing file there; if
        // deletion fails, the step stops.
        if (!DynamicResourceFileUtil.deleteFileOrDir(downloadFile)) {
            setErrorMsg(4, "删除downloadFile失败");
            return false;
        }
        boolean result = false;
        try {
            DownloadManagerProxy downloadManagerProxy = new DownloadManagerProxy();
            downloadManagerProxy.setProcessCallback(new SyncDownloadProxy.ProcessCallback() {
                @Override
                public void onProcess(float progress, double percent) {
                    // The callback is looked up on every progress event, so one set during the
                    // download is still used.
                    ChainCallback chainCallback = getChainCallback();
					if(chainCallback != null) {
						chainCallback.onProcess(progress, percent, DownloadPatchHandler.this);
					}
                }
            });
            SyncDownloadProxy.DownloadResult downloadResult = downloadManagerProxy.download(downUrl, downloadFile.getAbsolutePath(), dynamicResourceItem.getName());
            result = downloadResult.isSuccess;
            if(result) {
            	MLog.d("SDKResource", "%s 下载增量文件完成，大小：%d kb  ", dynamicResourceItem.getName(), downloadFile.length() / 1024);
                getChainModel().setIncome(2);
            }else {
            	setErrorMsg(4, "download patch file error, reason: " + downloadResult.extraStr);
            }
        } catch (Exception e) {
            MLog.printErrStackTrace("SDKResource", e);
            setException(4, e);
            result = false;
        }
        return result;
    }

}
