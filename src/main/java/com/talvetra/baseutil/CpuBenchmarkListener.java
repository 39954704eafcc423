/*
 * Two callbacks: one for the floating point rate, one for the integer rate.
 */
package com.talvetra.baseutil;

/**
 * Told the result of a CPU benchmark run: the mean rate over its threads (10^9 operations a
 * second).
 */
public interface CpuBenchmarkListener {
    void getCpuFLOPS(double flops);

    void getCpuIOPS(double iops);
}
