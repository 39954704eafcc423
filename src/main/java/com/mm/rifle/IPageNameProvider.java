/*
 * The implementation can give each activity both a primary and a secondary name.
 */
package com.mm.rifle;

import android.app.Activity;

/**
 * Lets the app name its pages in crash reports; a null name falls back to the class name.
 */
public interface IPageNameProvider {
    String getPageName(Activity activity);

    String getSecondaryPageName(Activity activity);
}
