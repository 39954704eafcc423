/*
 * Everything one crash hands to a handler: type, stack text, dump and logcat writers, thread
 * identity and error reporting.
 */
package com.mm.rifle;

import java.io.File;

public interface CrashRecord {
   int getType();

   CrashCallback getCrashCallback();

   String getStack();

   void dumpStack(File dumpDir) throws DumpException;

   void dumpLogcat(File logDir);

   void onBasicInfoCollect(CrashReport report);

   boolean shortUpload();

   String getThreadId();

   String getThreadName();

   void handleError(String error);
}
