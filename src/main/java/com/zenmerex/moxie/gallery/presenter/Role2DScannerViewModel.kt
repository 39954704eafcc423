/*
 * Holds one PhotoScanner that scans photo paths and passes its results to the callback given to
 * detect. detect must run first, because it creates the scanner and sets the callback; until then
 * addPhotos does nothing. detectList lives in the companion object, so every instance shares it.
 * detect reports the list and empties it when it holds entries, and release empties it as well.
 */
package com.zenmerex.moxie.gallery.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.error.ErrorReporterHolder
import app.gallery.detect.BodyDetector
import app.gallery.detect.DetectImgInfo
import app.gallery.detect.DetectorFunctionRef
import app.gallery.detect.ModelLoader
import app.gallery.detect.PhotoScanner
import app.gallery.detect.ScanAsyncTask
import com.galravan.mdlog.MDLog
import com.google.gson.Gson
import com.mm.mmutil.task.MomoTaskExecutor

class Role2DScannerViewModel(state: SavedStateHandle) : ViewModel() {

    companion object {
        /**
         * Created on first access and shared by all instances of this view model.
         */
        internal val detectList by lazy {
            mutableListOf<DetectImgInfo>()
        }
    }

    private var detector: PhotoScanner? = null
    val maskBytes by lazy {
        ModelLoader()
    }

    override fun onCleared() {
        release()
    }

    /**
     * The callback is cleared first so later results reach no one. The scanner is then handed to
     * ScanAsyncTask on MomoTaskExecutor, and the reference is dropped so the next detect builds a
     * new scanner.
     */
    fun release() {
        detector?.let {
            it.resultCallback = null
        }
        detector?.let {
            MomoTaskExecutor.executeTask(3, "wait", ScanAsyncTask(it))
            detector = null
        }
        detectList.clear()
    }

    fun detect(callback: (paths: List<String>, smartMatting: Boolean) -> Unit) {
        if (detector == null) {
            detector = PhotoScanner("bloom_cache", DetectorFunctionRef(this@Role2DScannerViewModel))
        }
        detector?.resultCallback = callback
        // Entries left over at this point count as an error: they are serialized with Gson,
        // logged, reported and then cleared.
        if (detectList.isNotEmpty()) {
            reportWrongDetector()
        }
    }

    fun addPhotos(rawPhotoList: List<String>) {
        // Does nothing if detect has not yet created the scanner.
        detector?.startScan(rawPhotoList)
    }

    fun createCallback(): PhotoScanner.Detector {
        return BodyDetector(this)
    }

    private fun reportWrongDetector() {
        val e = Exception("body detect error, message: ${Gson().toJson(detectList)}")
        MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
        ErrorReporterHolder.reporter?.reportException(e)
        detectList.clear()
    }


}
