/*
 * Background step that builds the CPU trace view for the lag detail screen. It creates a class
 * loader over the app's own APK, caches a reflective handle to ClassLoader.findClass, then walks
 * the parsed stack trace into a CpuTraceView. It finally posts LagDetailViewBuilder to show the
 * view. It reads activity.lagInfo, which LagFileLoadTask fills in.
 */
package com.galravan.radar.memory.leak.view;

import android.content.Context;
import android.widget.ProgressBar;

import com.galravan.radar.core.Radar;

import java.io.File;

import org.json.JSONArray;

public class ViewInitTask implements Runnable {
    public final LagDetailActivity activity;
    public final ProgressBar progressBar;

    public ViewInitTask(LagDetailActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        String apkPath = activity.getApplicationContext().getPackageResourcePath();
        Context ctx = Radar.getContext();
        File cacheDir = ctx.getDir("radar_dex_caches", Context.MODE_PRIVATE);
        // Creates the cache directory if it is missing, because DexClassLoader writes its
        // optimised output there.
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
        // Uses the parent of the activity's loader, not the activity's loader itself, so app
        // classes resolve from this new loader instead of being delegated to the existing one.
        activity.classResolver = new PatchClassLoader(apkPath, cacheDir.getAbsolutePath(), null,
            activity.getClassLoader().getParent());
        try {
            // On failure only the stack trace is printed, and the build goes on.
            activity.cachedMethod = ClassLoader.class.getDeclaredMethod("findClass", new Class[]{String.class});
            activity.cachedMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // The "stacktrace" array that LagInfoParser stored through setTree.
        JSONArray traceArray = activity.lagInfo.getTree();
        activity.markInnerClasses(traceArray);
        ctx = activity.getApplicationContext();
        CpuTraceView treeView = new CpuTraceView(ctx);
        treeView.setAutoAdjustSize(true);
        activity.addTraceViews(treeView, traceArray, null, 0);
        activity.clearRunQueues();
        // The view is built off the UI thread and attached to the window only in
        // LagDetailViewBuilder.
        activity.runOnUiThread(new LagDetailViewBuilder(this, treeView));
    }
}
