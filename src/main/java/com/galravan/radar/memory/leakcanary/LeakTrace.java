/*
 * Holds the chain as an ordered list and prints it one element per line, labelling the first
 * element as the GC root and each later one as referenced by the element before it.
 */
package com.galravan.radar.memory.leakcanary;

import java.io.Serializable;
import java.util.List;

/**
 * A leak's reference chain, from the GC root to the leaking object (the last element).
 */
public class LeakTrace implements Serializable {
    public final List<LeakTraceElement> elements;

    public LeakTrace(List<LeakTraceElement> elements) {
        this.elements = elements;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null list prints as an empty string rather than failing.
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                sb.append(i == 0 ? "* GC ROOT " : "* references ").append(elements.get(i)).append('\n');
            }
        }
        return sb.toString();
    }
}
