/*
 * Lets the app give each activity the name Radar records it under.
 */
package com.galravan.radar.core;

import android.app.Activity;

/**
 * Lets the app name its pages in Radar's records; a null name falls back to the class name.
 */
public interface IPageNameProvider {
    String getPageName(Activity activity);
}
