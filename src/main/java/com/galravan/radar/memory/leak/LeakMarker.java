package com.galravan.radar.memory.leak;

/**
 * Empty marker interface with no members.
 */
public interface LeakMarker {

}
