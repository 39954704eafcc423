/*
 * Owns one PhotoScanner for its lifetime: detect creates it and sets the result callback, scan
 * feeds it paths, and release, also run from onCleared, cuts the callback and hands the scanner to
 * a waiting task. detectList is shared by all instances; detect reports and clears it when an
 * earlier scan left entries.
 */
package com.zenmerex.moxie.gallery.presenter

import androidx.lifecycle.ViewModel
import app.error.ErrorReporterHolder
import app.gallery.detect.DetectImgInfo
import app.gallery.detect.DetectorCreator
import app.gallery.detect.PhotoScanner
import app.gallery.detect.ScanAsyncTask
import app.gallery.detect.VideoProcessorDetector
import com.galravan.mdlog.MDLog
import com.google.gson.Gson
import com.mm.mmutil.task.MomoTaskExecutor

/**
 * Scans the user's photos for faces, for the makeup photo picker; the face counterpart of
 * [Role2DScannerViewModel] (which looks for bodies).
 */
class MakeupScannerViewModel : ViewModel() {

    companion object {
        /**
         * The latest images the face detector ran on (at most five), shared by every instance.
         */
        internal val detectList by lazy {
            mutableListOf<DetectImgInfo>()
        }
    }

    /**
     * Null before detect and after release; scan does nothing then.
     */
    private var scanner: PhotoScanner? = null

    override fun onCleared() {
        release()
    }

    /**
     * Detaches the callback so a running scan cannot call back, then lets a background task wait
     * for the scanner to stop.
     */
    fun release() {
        scanner?.let {
            it.resultCallback = null
            // release itself returns at once; the wait runs on MomoTaskExecutor.
            MomoTaskExecutor.executeTask(3, "wait", ScanAsyncTask(it))
            scanner = null
        }
        // Cleared even with no scanner, so a later detect starts without stale entries.
        detectList.clear()
    }

    fun detect(callback: (paths: List<String>, smartMatting: Boolean) -> Unit) {
        // One scanner per view model, with its own cache of checked photos; later calls only swap
        // the result callback.
        if (scanner == null) {
            scanner = PhotoScanner("face_bloom_cache", DetectorCreator(this))
        }
        scanner?.resultCallback = callback
        // Entries left from an earlier scan mean the detector stopped on them: report them once.
        if (detectList.isNotEmpty()) {
            reportWrongDetector()
        }
    }

    fun scan(paths: List<String>) {
        scanner?.startScan(paths)
    }

    fun createDetector(): PhotoScanner.Detector {
        return VideoProcessorDetector()
    }

    private fun reportWrongDetector() {
        // The entries go into the message as Gson JSON, then the list is cleared so the same
        // entries are not sent twice.
        val e = Exception("face detect error, message: ${Gson().toJson(detectList)}")
        MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
        ErrorReporterHolder.reporter?.reportException(e)
        detectList.clear()
    }
}
