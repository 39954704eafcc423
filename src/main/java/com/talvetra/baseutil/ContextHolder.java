/*
 * A static, unguarded field that stays null until some code assigns it.
 */
package com.talvetra.baseutil;

import android.content.Context;

/**
 * The application context the media SDK was initialised with.
 */
public class ContextHolder {
    public static Context sContext;
}
