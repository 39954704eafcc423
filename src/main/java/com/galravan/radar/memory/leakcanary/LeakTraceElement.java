/*
 * Pairs a class name with the field that points onward in the chain; LeakTrace prints each element
 * through its toString.
 */
package com.galravan.radar.memory.leakcanary;

import java.io.Serializable;

/**
 * One object of a leak's reference chain: its class and the reference that holds the next one.
 */
public class LeakTraceElement implements Serializable {
    public final String className;
    public final String referenceName;

    public LeakTraceElement(String className, String referenceName) {
        this.className = className;
        this.referenceName = referenceName;
    }

    @Override
    public String toString() {
        // Class "A" with reference "b" prints "A.b"; a null reference prints just "A".
        return referenceName == null ? className : className + "." + referenceName;
    }
}
