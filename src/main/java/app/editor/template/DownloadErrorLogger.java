/*
 * A shared, stateless RxJava consumer that logs each received throwable's stack trace under the
 * DownloadUtil tag; a value that is not a Throwable fails the cast.
 */
package app.editor.template;

import com.galravan.mdlog.MDLog;

import io.reactivex.functions.Consumer;

public final class DownloadErrorLogger implements Consumer {
    public static final DownloadErrorLogger INSTANCE = new DownloadErrorLogger();

    /**
     * Consume the given value.
     *
     * @param t the value
     */
    @Override
    public final void accept(Object t) {
        MDLog.printErrStackTrace("DownloadUtil", (Throwable)t);
    }

    private DownloadErrorLogger() {}
}
