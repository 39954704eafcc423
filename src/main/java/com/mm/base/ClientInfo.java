/*
 * Builds two client strings once and caches each in a static field. The User-Agent comes from
 * SDKConfig values plus Build and the default Locale. The certificate hash comes from the package
 * manager of AppContext.sContext. Either getter may be called first and on any thread, but the
 * signature lookup needs AppContext.sContext set, or the caught exception leaves the hash empty.
 */
package com.mm.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.mm.mmutil.app.AppContext;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * What the media SDK tells its server about this client: the User-Agent of its requests and logs,
 * and the SHA-1 of the certificate the app is signed with.
 */
public class ClientInfo {

    private static String userAgent;
    private static String keystoreSha1;

    /**
     * "appId/versionName Android/versionCode (model; Android release; language_country;
     * manufacturer)", built once.
     */
    public static String getUserAgent() {
        // isEmpty also covers null, so the string is built on the first call and reused
        // afterwards; a later change of the default locale is not reflected.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = SDKConfig.sAppId + "/" + SDKConfig.VERSION_NAME
                    + " Android/" + SDKConfig.VERSION
                    + " (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; "
                    + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + "; "
                    + Build.MANUFACTURER + ")";
        }
        return userAgent;
    }

    /**
     * Upper-case hex SHA-1 of the first signing certificate; empty when the package has none.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getKeystoreSha1() {
        // Null, not empty, marks "not looked up yet": once a lookup fails or finds no signature,
        // the empty result is cached and the lookup is never retried.
        if (keystoreSha1 != null) {
            return keystoreSha1;
        }
        String sha1 = "";
        try {
            Context context = AppContext.sContext;
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only signatures[0] is hashed, so an app with several signers is named by its
                // first.
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // Masking to 0..255 makes a byte such as -1 print as "FF", always two digits,
                    // so the 20-byte digest gives 40 characters.
                    hex.append(String.format("%02X", b & 0xff));
                }
                sha1 = hex.toString();
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace(LogTag.Common, e);
        }
        keystoreSha1 = sha1;
        return keystoreSha1;
    }
}
