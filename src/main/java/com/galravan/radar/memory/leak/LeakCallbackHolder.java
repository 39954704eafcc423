/*
 * Namespace for Callback2, a subtype of ILeakModule.Listener that declares no methods.
 */
package com.galravan.radar.memory.leak;

public interface LeakCallbackHolder {

    interface Callback2 extends ILeakModule.Listener {

    }

}
