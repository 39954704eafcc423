/*
 * Starts work on ThreadPoolHelper and blocks the caller until the worker clears the uploading flag
 * and notifies on the interned "FastUploader" literal, or until a timeout. Both methods share that
 * flag, which is never set back to true, so once one call has finished, later calls on the same
 * instance do not wait.
 */
package com.mm.rifle;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class FastUploader {
   /**
    * Checked and cleared under the same lock, so a worker that finishes before the caller waits is
    * not missed.
    */
   public boolean uploading;
   public long timeoutMs;
   public AtomicBoolean result;

   public FastUploader() {
      // Default timeout of 2000 ms.
      this(2000L);
   }

   public FastUploader(long timeout) {
      this.uploading = true;
      this.result = new AtomicBoolean(false);
      this.timeoutMs = timeout;
   }

   /**
    * Returns the worker's result, or false if the wait ends before the worker sets it, since the
    * result starts false.
    */
   public boolean upload(final File file, final int logLimitBytes, boolean join) {
      ThreadPoolHelper.execute(new Runnable() {
         @Override
         public void run() {
            FastUploader.this.result.set(CrashUploader.compressAndUpload(file, logLimitBytes));
            synchronized("FastUploader") {
               FastUploader.this.uploading = false;
               "FastUploader".notifyAll();
            }
         }
      });
      synchronized("FastUploader") {
         if (this.uploading) {
            try {
               // without join wait until the upload finishes, otherwise only up to the timeout
               if (!join) {
                  "FastUploader".wait();
               } else {
                  "FastUploader".wait(this.timeoutMs);
               }
            } catch (InterruptedException e) {
               Logger.printError("Rifle", e);
            }
         }

         return this.result.get();
      }
   }

   /**
    * Sends pending page records; always a timed wait, capped at timeoutMs.
    */
   public void uploadCachedLogs() {
      ThreadPoolHelper.execute(new Runnable() {
         @Override
         public void run() {
            try {
               String[] pendingPaths = PageTracker.getInstance().drainCreatedPages();
               if (pendingPaths != null && pendingPaths.length > 0) {
                  CosmosUploader.uploadPageRecords(pendingPaths);
               }
            } catch (Throwable e) {
               Logger.printError("Rifle", e);
            }

            synchronized("FastUploader") {
               FastUploader.this.uploading = false;
               "FastUploader".notifyAll();
            }
         }
      });
      synchronized("FastUploader") {
         if (this.uploading) {
            try {
               "FastUploader".wait(this.timeoutMs);
            } catch (InterruptedException e) {
               Logger.printError("Rifle", e);
            }
         }

      }
   }
}
