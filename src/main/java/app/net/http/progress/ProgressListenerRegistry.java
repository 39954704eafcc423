/*
 * Sends each progress event to every listener stored as a value in the static WeakHashMap. An
 * entry drops out once its key object is garbage collected.
 */
package app.net.http.progress;

import com.tellavo.zao.http.progress.ProgressInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ProgressListenerRegistry implements ProgressListener {
    public static final Map<Object, ProgressListener> listeners;

    static {
        listeners = new WeakHashMap<>();
    }


    @Override
    public void onProgress(ProgressInfo progressInfo) {
        if (listeners.size() > 0) {
            // Iterating over a copy keeps a listener that adds or removes entries during its
            // callback from breaking the loop.
            List<ProgressListener> plisteners = new ArrayList<>(listeners.values());
            for (int i = 0, len = plisteners.size(); i < len; i++) {
                plisteners.get(i).onProgress(progressInfo);
            }
        }
    }
}
