/*
 * Supplies model files to the resource manager by copying them from the app's assets "model"
 * folder into a private "mm_source" directory. loadSource copies the requested names in a task
 * handed to ThreadTools and reports a single success or failure through the callback. getResource
 * maps a name to its path in that same directory, so a file can be opened there after a successful
 * load.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.talvetra.resdownloader.ModelLoadCallback;
import com.talvetra.resdownloader.log.MLog;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;
import com.talvetra.resdownloader.utils.ThreadTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AssetModelLoader implements ModelResourceManager.ModelLoader {

    public static final String TAG = "AssetModelLoader---";
    /**
     * Cached root path, filled on first use by getRootFile. A value stored here beforehand is used
     * instead of the private directory.
     */
    public String mRootFilePath;

    private String getRootFile() {
        if (mRootFilePath == null) {
            // Needs ResDownloaderSDK.sContext to be set before the first call. getDir creates the
            // directory when it is missing.
            mRootFilePath = ResDownloaderSDK.sContext.getDir("mm_source", Context.MODE_PRIVATE).getAbsolutePath();
        }
        return mRootFilePath;
    }

    @Override
    public File getResource(String dynamicResourceName) {
        String rootFile = getRootFile();
        if (!TextUtils.isEmpty(rootFile)) {
            // Returns the path whether or not the file has been copied yet, so checking that it
            // exists is left to the caller.
            return new File(rootFile, dynamicResourceName);
        }
        return null;
    }

    private boolean readAssetToData(String assetName) {
        try {
            AssetManager assetManager = ResDownloaderSDK.sContext.getAssets();
            String[] list = assetManager.list("model");
            // When the listing is null this check is skipped and the open below decides. A name
            // missing from a non-null listing fails without touching disk.
            if (list != null && !new ArrayList<>(Arrays.asList(list)).contains(assetName)) {
                MLog.e(TAG, assetName + " 没找到");
                return false;
            }

            InputStream open = assetManager.open("model/" + assetName);

            // Any existing copy is overwritten, because FileOutputStream truncates the file.
            File outFile = new File(getRootFile(), assetName);
            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = open.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            open.close();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void loadSource(ModelLoadCallback callback, String... dynamicResourceNames) {
        ThreadTools.execute(2, new Runnable() {
            @Override
            public void run() {
                String[] assets = dynamicResourceNames;
                // Null names fail with code 0. An empty array never enters the loop, so result
                // stays true and success is reported.
                if (assets == null) {
                    if (callback != null) {
                        callback.onFailed(0, "请求下载的资源集合为空");
                    }
                    return;
                }
                boolean result = true;
                for (String assetName : assets) {
                    // The non-short-circuit &= still copies each remaining asset after one fails.
                    // For names a, b and c with b missing, a and c are still copied, result ends
                    // false and onFailed is called.
                    result &= readAssetToData(assetName);
                }
                if (result) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(0, "从asset读取文件失败");
                    }
                }
            }
        });

    }

}
