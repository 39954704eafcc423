/*
 * Forwards each OkHttp logging line to MDLog at debug level under the tag MOXIE-HTTP.
 */
package app.net.intercept;

import com.galravan.mdlog.MDLog;

import okhttp3.logging.HttpLoggingInterceptor;

public final class MoxieHttpLogSink implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        MDLog.d("MOXIE-HTTP", message, null);
    }
}
