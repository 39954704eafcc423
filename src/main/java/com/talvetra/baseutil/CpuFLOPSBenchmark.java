/*
 * A thread that times a fixed run of float assignments and reports the rate to the listener set on
 * it, in operations per nanosecond, which equals billions per second. run holds the lock on the
 * class object, so all instances execute one after another rather than in parallel. Each result
 * therefore reflects the speed of a single thread.
 */
package com.talvetra.baseutil;

public class CpuFLOPSBenchmark extends Thread{
    public long mLoopLength;
    /**
     * Must be set before start(), since the finish call uses it directly.
     */
    public CpuFLOPSAndIOPSListener BenchmarkListener;
    public float res;

    public CpuFLOPSBenchmark(long LoopLength){
        this.mLoopLength = LoopLength;
    }

    public void setBenchmarkListener(CpuFLOPSAndIOPSListener b) {
        BenchmarkListener = b;
    }

    /* FLOPS Computing */
    private void doFLOPSCalculation(){

        double startTime = System.nanoTime();
        for (int i = 0; i < mLoopLength; i++){
            res=999.079f+990.0f;
            res=1.0909f-999.079f;
            res=1.0909f+8889.087f;
            res=1.0909f+999.079f;
            res=999.079f+990.0f;
            res=1.0909f-999.079f;
            res=1.0909f+8889.087f;
            res=1.0909f+999.079f;
            res=999.079f+990.0f;
            res=1.0909f-999.079f;
            res=999.079f+990.0f;
            res=1.0909f-999.079f;
            res=1.0909f+8889.087f;
            res=1.0909f+999.079f;
            res=999.079f+990.0f;
            res=1.0909f-999.079f;
            res=1.0909f+8889.087f;
            res=1.0909f+999.079f;
            res=999.079f+990.0f;
            res=1.0909f-999.079f;
            res=1.0909f+8889.087f;
            res=1.0909f+999.079f;
            res=999.079f+990.0f;
            res=1.0909f-999.079f;
            res=1.0909f+8889.087f;
            res=1.0909f+999.079f;
            res=990.0f+999.079f;
            res=1.0909f-999.079f;
            res=8889.087f+1.0909f;
            res=1.0909f+999.079f;
        }
        double time = System.nanoTime() - startTime;
        // The 30 matches the statements per iteration. For example, 5000 loops taking 75,000 ns
        // give 150,000 / 75,000 = 2.0.
        double FLOPS = mLoopLength * 30 / time;
        BenchmarkListener.CpuFLOPSFinish(FLOPS);      // FLOP * 10^9, per sec.
    }

    @Override
    public void run(){
        /**
         * Synchronized all threads.
         */
        synchronized (CpuFLOPSBenchmark.class) {
            doFLOPSCalculation();
        }
    }
}
