/*
 * Wraps request and response bodies in counting bodies, so that upload and download progress
 * reaches listeners through a main-looper Handler. One Handler is created on first need and shared
 * by both wrappers. 16 is passed to each as the update interval; for responses, ProgressSource
 * treats it as milliseconds between callbacks.
 */
package app.net.http.progress;

import android.os.Handler;
import android.os.Looper;

import com.tellavo.zao.http.progress.ProgressRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {
    public final ProgressListener requestListener;
    public final ProgressListener responseListener;
    public Handler handler;

    public ProgressInterceptor(ProgressListener requestListener, ProgressListener responseListener) {
        this.requestListener = requestListener;
        this.responseListener = responseListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests with no body, such as GET, go on unchanged even when an upload listener is set.
        if (null != requestListener && null != request.body()) {
            if (null == handler) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Reusing the original method keeps the HTTP verb and swaps only the body for a
            // counting one.
            request = request.newBuilder().method(request.method(), new ProgressRequestBody(handler, request.body(), requestListener, 16L)).build();
        }
        Response response = chain.proceed(request);
        if (null != responseListener) {
            if (null == handler) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The response is always wrapped when a listener exists. Counting happens only when
            // the caller reads the body.
            response = response.newBuilder().body(new ProgressResponseBody(handler, response.body(), responseListener, 16L)).build();
        }
        return response;
    }
}
