/*
 * One method, onANR, receives the path of each ANR trace file.
 */
package com.galravan.radar.lag.anr.arthacker;

/**
 * Called from the native watcher with the path of the trace file it wrote for an ANR.
 */
public interface INativeANRCallback {
    void onANR(String anrFilePath);
}
