/*
 * Mutable two-value holder whose public fields stay null until assigned.
 */
package com.galravan.radar.core;

public class Pair2<F, S> {

    public F first;
    public S second;
}
