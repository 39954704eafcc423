/*
 * Logger that the app supplies to Radar, with one method for each log level.
 */
package com.galravan.radar.core;

/**
 * The app's logger that Radar prints through, set with RadarConfig.Builder.
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
