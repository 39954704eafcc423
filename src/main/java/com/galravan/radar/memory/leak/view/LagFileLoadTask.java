/*
 * Background step that reads one lag record from the app-private lag directory, stores the parsed
 * result on the activity, then hands off to the UI thread to display it.
 */
package com.galravan.radar.memory.leak.view;

import android.content.Context;

import com.galravan.radar.core.Radar;

import java.io.File;

public class LagFileLoadTask implements Runnable {
    public final LagDetailActivity activity;
    public final String fileName;

    public LagFileLoadTask(LagDetailActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        Context ctx = Radar.getContext();
        File fileDir = ctx.getDir("radar_lag_files", Context.MODE_PRIVATE);
        // Creates the directory if it is missing, so the file below resolves inside a real folder.
        if (!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }

        File lagFile = new File(fileDir, fileName);
        // lagInfo is null when the file cannot be read or parsed; the UI callback is posted either
        // way.
        activity.lagInfo = LagInfoParser.parseFile(lagFile);
        activity.runOnUiThread(new LagReportRefreshTask(this));
    }
}
