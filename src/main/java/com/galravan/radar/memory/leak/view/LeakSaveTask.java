/*
 * Background job that writes one leak as a JSON object with the keys leakList, paths, pageName and
 * time into a new UUID-named file in the leak directory. It then posts LeakFileSavedTask to the
 * main-thread handler to announce the file. These keys are the ones LeakManager.readLeakInfo reads
 * back.
 */
package com.galravan.radar.memory.leak.view;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.memory.leakcanary.LeakTrace;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeakSaveTask implements Runnable {
    public final LeakTrace result;
    public final JSONArray paths;
    public final LeakManager manager;

    public LeakSaveTask(LeakManager manager, LeakTrace result, JSONArray paths) {
        this.manager = manager;
        this.result = result;
        this.paths = paths;
    }

    @Override
    public void run() {
        File dir = RadarLog.getLeakDir();
        JSONObject content = new JSONObject();
        try {
            content.put("leakList", RadarLog.toLeakJson(result));
            content.put("paths", paths);
            // Stays empty when the trace is null or has no elements.
            String pageName = "";
            // The last element of the trace names the leaking page.
            if (result != null && result.elements != null && !result.elements.isEmpty()) {
                pageName = result.elements.get(result.elements.size() - 1).className;
            }

            content.put("pageName", pageName);
            content.put("time", System.currentTimeMillis());
            // A random UUID gives each save its own file, so a new record does not overwrite an
            // earlier one.
            File newFile = new File(dir, LeakManager.uuidOf(manager));

            try {
                // The write runs under the manager's lock, the same one loadLeakInfos and
                // deleteLeakFiles take while listing the directory.
                LeakManager.getLock(manager).lock();
                RadarLog.writeFile(newFile, content.toString(), false);
            } finally {
                LeakManager.getLock(manager).unlock();
            }

            LeakManager.getHandler(manager).post(new LeakFileSavedTask(this, newFile));

        } catch (JSONException e) {
            // A JSON failure skips both the write and the notification.
            RadarLog.logException(e);
        }
    }
}
