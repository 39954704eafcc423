/*
 * Declares an empty interface that has no methods or constants to implement.
 */
package com.galravan.radar.core;

public interface CoreMarker {
}
