/*
 * Runs a FLOPS or IOPS measurement on a given number of worker threads and reports one averaged
 * figure to the registered CpuBenchmarkListener. Each method creates and starts one worker per
 * thread. Each worker gets an inner listener that adds its result, divided by the thread count,
 * into a shared field while holding the lock on this object. When the finished count reaches the
 * thread count, the total goes to mCpuBenchmarkListener. The method then joins every worker, so it
 * returns only after all results are in, and the listener must be set before either method runs.
 */
package com.talvetra.baseutil;

public class CpuBenchmark {
    public static final String TAG = "CpuBenchmark";
    public double mCpuFLOPS;
    public double mCpuIOPS;
    /**
     * Finish counters per kind, starting at zero. Only the result that brings a counter up to the
     * thread count triggers the outer listener.
     */
    public int FLOPSCnt = 0, IOPSCnt = 0;
    public CpuBenchmarkListener mCpuBenchmarkListener = null;

    /* FLOPS Benchmark */
    public void FLOPSBenchmark(int mTheadCnt, long loopLength) {
        final int mTheadCnt2 = mTheadCnt;
        CpuFLOPSBenchmark mCpuFLOPSBenchmark[] = new CpuFLOPSBenchmark[mTheadCnt];

        for(int i = 0; i < mTheadCnt; i++) {
            mCpuFLOPSBenchmark[i] = new CpuFLOPSBenchmark(loopLength);
            mCpuFLOPSBenchmark[i].setBenchmarkListener(new CpuFLOPSAndIOPSListener(){
                public void CpuFLOPSFinish(double flops){
                    synchronized (CpuBenchmark.this) {
                        FLOPSCnt++;
                        // Adding each share as it arrives makes the total a mean: four threads
                        // reporting 2.0, 2.4, 1.6 and 2.0 give 0.5+0.6+0.4+0.5 = 2.0.
                        mCpuFLOPS = flops/mTheadCnt2 + mCpuFLOPS;

                        if(FLOPSCnt == mTheadCnt2) {
                            mCpuBenchmarkListener.getCpuFLOPS(mCpuFLOPS);
                            DebugLog.i(TAG, "The mCpuFLOPS is " + mCpuFLOPS);
                        }
                    }
                }

                public void CpuIOPSFinish(double iops) {}
            });

            mCpuFLOPSBenchmark[i].start();
        }

        for(int i = 0; i < mTheadCnt; i++) {
            try {
                // An interrupted join is logged, and the loop moves on to the next worker.
                mCpuFLOPSBenchmark[i].join();
            } catch(Exception e) {
                e.printStackTrace();
                DebugLog.i(TAG, "Interrupted !!!");
            }
        }
    }

    /* IOPS Benchmark */
    public void IOPSBenchmark(int mTheadCnt, long loopLength) {
        final int mTheadCnt2 = mTheadCnt;
        CpuIOPSBenchmark mCpuIOPSBenchmark[] = new CpuIOPSBenchmark[mTheadCnt];

        for(int i = 0; i < mTheadCnt; i++) {
            mCpuIOPSBenchmark[i] = new CpuIOPSBenchmark(loopLength);
            mCpuIOPSBenchmark[i].setBenchmarkListener(new CpuFLOPSAndIOPSListener(){
                public void CpuFLOPSFinish(double flops) {}

                public void CpuIOPSFinish(double iops) {
                    synchronized (CpuBenchmark.this) {
                        IOPSCnt++;
                        mCpuIOPS = iops/mTheadCnt2 + mCpuIOPS;

                        if(IOPSCnt == mTheadCnt2) {
                            mCpuBenchmarkListener.getCpuIOPS(mCpuIOPS);
                            DebugLog.i(TAG, "The mCpuIOPS is " + mCpuIOPS);
                        }
                    }
                }});
            mCpuIOPSBenchmark[i].start();
        }

        for(int i = 0; i < mTheadCnt; i++) {
            try {
                mCpuIOPSBenchmark[i].join();
            } catch(Exception e) {
                e.printStackTrace();
                DebugLog.i(TAG, "Interrupted !!!");
            }
        }
    }

    public void setCpuBenchmarkListener(CpuBenchmarkListener mCpuBenchmarkListener) {
        this.mCpuBenchmarkListener = mCpuBenchmarkListener;
    }
}
