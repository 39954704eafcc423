// Stand-in for GrowingIO's com.growingio.android.sdk.autoburry.VdsAgent (GrowingIO is not on Maven
// Central). The app calls these hooks after it has done the real work itself (shown the dialog,
// loaded the URL, set the visibility, ...); they only report to analytics, so here they do nothing.
package com.growingio.android.sdk.autoburry;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

public final class VdsAgent {
    private VdsAgent() {
    }

    public static void clickOn(View view) {
    }

    public static void clickOn(DialogInterface dialog, int which) {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void trySaveNewWindow() {
    }

    public static void loadUrl(Object webView, String url) {
    }

    public static void loadUrl(Object webView, String url, Map<String, String> headers) {
    }

    public static void setWebChromeClient(Object webView, Object client) {
    }

    public static void onProgressChangedStart(Object webView, int progress) {
    }

    public static void onProgressChangedEnd(Object webView, int progress) {
    }

    public static void onBroadcastServiceIntent(Intent intent) {
    }

    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Object dialog) {
    }

    public static void showDialogFragment(Object dialogFragment, Object manager, String tag) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment, String tag,
                                                Object result) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
