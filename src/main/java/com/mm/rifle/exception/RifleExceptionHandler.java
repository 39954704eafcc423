/*
 * Adapts a RifleException and its Throwable to the CrashRecord interface so the crash pipeline can
 * report them. The stack dump is written by CrashHandler.writeJavaStack from the dump thread and
 * the throwable, with the reportException method name passed along. The collected basic info gets
 * the RifleException attached. Thread id and name come from the crash thread, which is held
 * separately from the dump thread. Failures reported back through handleError are only logged.
 */
package com.mm.rifle.exception;

import com.mm.rifle.CrashCallback;
import com.mm.rifle.CrashHandler;
import com.mm.rifle.CrashRecord;
import com.mm.rifle.CrashReport;
import com.mm.rifle.DumpException;
import com.mm.rifle.Logger;

import java.io.File;
import java.util.Arrays;

public class RifleExceptionHandler implements CrashRecord {

    public final Thread mThread;
    public final RifleException mException;
    public final Throwable mThrowable;
    public final Thread mDumpThread;

    public RifleExceptionHandler(Thread crashThread, Thread dumpThread, RifleException exception, Throwable throwable) {
        mThread = crashThread;
        mException = exception;
        mThrowable = throwable;
        mDumpThread = dumpThread;
    }

    @Override
    public void dumpLogcat(File dest) {

    }

    @Override
    public void dumpStack(File dest) throws DumpException {
        CrashHandler.writeJavaStack(dest, mDumpThread, mThrowable, "com.mm.rifle.Rifle.reportException");
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean shortUpload() {
        return true;
    }

    @Override
    public CrashCallback getCrashCallback() {
        return null;
    }

    @Override
    public void onBasicInfoCollect(CrashReport basicInfo) {
        basicInfo.setExceptionInfo(mException);
    }

    @Override
    public String getStack() {
        // A missing exception yields the text "null". Otherwise Arrays.toString renders the call
        // stack, e.g. {"a()", "b()"} becomes "[a(), b()]", and a null call stack also gives
        // "null".
        RifleException exception = mException;
        if (exception == null) {
            return "null";
        } else
            return Arrays.toString(exception.getCallStack());
    }

    @Override
    public String getThreadId() {
        return String.valueOf(mThread.getId());
    }

    @Override
    public String getThreadName() {
        return mThread.getName();
    }

    @Override
    public void handleError(String text) {
        Logger.error("Rifle", text);
    }
}
