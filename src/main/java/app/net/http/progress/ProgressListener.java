/*
 * Callback receiving each progress snapshot of an upload or download.
 */
package app.net.http.progress;

import com.tellavo.zao.http.progress.ProgressInfo;

/**
 * 进度监听
 */
public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);
}
