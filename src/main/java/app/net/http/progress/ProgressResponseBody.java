/*
 * Wraps an OkHttp response body, so that reading it through source() counts downloaded bytes.
 * Length and type come straight from the wrapped body. The ProgressSource created on the first
 * source() call updates the shared progressInfo and posts callbacks through the handler.
 */
package app.net.http.progress;

import android.os.Handler;

import com.tellavo.zao.http.progress.ProgressInfo;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    // Okio封装输入流，响应数据时调用
    public BufferedSource bufferedSource;
    // 原始body
    public final ResponseBody responseBody;
    // 下载进度信息
    public final ProgressInfo progressInfo;
    // 监听器
    public final ProgressListener listener;
    // 进度更新回调触发时长
    public long updateInterval;

    public Handler handler = null;

    public ProgressResponseBody(Handler handler, ResponseBody responseBody, ProgressListener progressListener, long updateInterval) {
        this.responseBody = responseBody;
        this.listener = progressListener;
        this.handler = handler;
        this.updateInterval = updateInterval;
        // One ProgressInfo per body. Every callback receives this same object, updated in place.
        progressInfo = new ProgressInfo();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one counting stream and its
        // totals are not reset.
        if (bufferedSource == null) {
            BufferedSource bufferedSource = responseBody.source();
            this.bufferedSource = Okio.buffer(new ProgressSource(this, bufferedSource));
        }
        return bufferedSource;
    }
}
