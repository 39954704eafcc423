package app.editor.template;

import io.reactivex.functions.Consumer;

/**
 * Accepts a File and discards it, for callers that need a success consumer with no effect.
 */
public final class FileSink implements Consumer {
    public static final FileSink INSTANCE = new FileSink();

    private FileSink() {}

    /**
     * Consume the given value.
     *
     * @param t the value
     */
    @Override
    public final void accept(Object t) {
        // Nothing is done with the file.
        java.io.File file = (java.io.File) t;
    }
}
