/*
 * A minimal holder for a value that may be missing. Absence is a null field inside one shared
 * EMPTY instance, so a stream can emit an Optional where it could not emit null.
 */
package com.tellavo.framework.util;

/**
 * A value that may be absent, for streams that cannot carry null (java.util.Optional needs
 * Android 7, the app runs from Android 5).
 */
public final class Optional<T> {

    /**
     * One shared absent instance. empty casts it to any T, which is sound because it holds no
     * value.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /** Throws NullPointerException for null; use ofNullable when the value may be absent. */
    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value is null");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        // null maps to the shared EMPTY, so every absent value is the same object.
        return value == null ? empty() : new Optional<>(value);
    }

    public T orElse(T other) {
        // When the value is absent it returns other, which may itself be null.
        return value != null ? value : other;
    }
}
