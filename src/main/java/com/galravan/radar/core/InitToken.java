/*
 * Declares an empty class; SafeExecutor accepts it as a constructor argument but ignores it.
 */
package com.galravan.radar.core;

public class InitToken {
}
