/*
 * Empty type; AnrInfo's constructor takes it as its second parameter.
 */
package com.galravan.radar.lag.anr;

public class AnrPlaceholder {
}
