/*
 * Looks up the current WebView provider package and calls AssetManager's hidden addAssetPath by
 * reflection to add the provider's APK to the assets behind the context's resources. Every failure
 * returns false instead of throwing.
 */
package com.tellavo.restring;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.webkit.WebView;

import com.galravan.mdlog.MDLog;

import java.lang.reflect.Method;

/**
 * A WebView draws its own widgets from the WebView provider's package. When the context's
 * resources are not the system's own (Restring wraps them), that package's assets are missing
 * from them; this adds the provider's APK to the context's AssetManager before the WebView uses it.
 */
public final class WebViewResourceHelper {
    private static final String TAG = "WebViewResourceHelper";

    private WebViewResourceHelper() {
    }

    /**
     * Returns true when the provider's APK was added; false when there is nothing to add or the
     * provider or its path cannot be had.
     */
    public static boolean addChromeResourceIfNeeded(Context context) {
        // Below O there is no WebView.getCurrentWebViewPackage, so nothing is tried.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            PackageInfo provider = WebView.getCurrentWebViewPackage();
            if (provider == null || provider.applicationInfo == null) {
                return false;
            }
            String path = provider.applicationInfo.sourceDir;
            if (path == null) {
                return false;
            }
            AssetManager assets = context.getResources().getAssets();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            // The call returns a cookie for the added path; a non-zero Integer counts as success
            // and anything else as failure.
            Object cookie = addAssetPath.invoke(assets, path);
            return cookie instanceof Integer && (Integer) cookie != 0;
        } catch (Throwable e) {
            MDLog.printErrStackTrace(TAG, e);
            return false;
        }
    }
}
