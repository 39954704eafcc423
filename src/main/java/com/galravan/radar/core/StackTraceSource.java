/*
 * Contract for any type that supplies stack frames already rendered as strings.
 */
package com.galravan.radar.core;

public interface StackTraceSource {

    String[] getFrames();
}
