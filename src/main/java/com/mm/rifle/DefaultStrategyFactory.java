/*
 * A static factory that cannot be instantiated; each call returns a new UserStrategy built from an
 * empty Builder.
 */
package com.mm.rifle;

import android.content.Context;

/**
 * The strategy used when the app gives none: the Builder's defaults; versions then come from the
 * package.
 */
public final class DefaultStrategyFactory {
    private DefaultStrategyFactory() {
    }

    public static UserStrategy create(Context context) {
        return new UserStrategy.Builder().build();
    }
}
