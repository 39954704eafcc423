/*
 * Scans a list of photo paths on a background thread, asks a detector whether each shows a body,
 * and reports matching paths through resultCallback: partial lists while running, then a final
 * list flagged true. Verdicts are kept per path in a FilterStore that is loaded from a cache file
 * and saved by release2, so photos seen before skip detection. startScan and stopScan share
 * running and scanThread with the worker thread; after release2, startScan does nothing.
 */
package app.gallery.detect

import android.graphics.BitmapFactory
import app.storage.StorageDirs
import app.gallery.media.FilterStore
import com.galravan.mdlog.MDLog
import java.io.File
import kotlin.concurrent.thread

class PhotoScanner(private val cacheLabel: String, detectorProvider: () -> Detector) {
    @Volatile private var scanThread: Thread? = null
    private val detectorProvider: () -> Detector
    internal var resultCallback: ((List<String>, Boolean) -> Unit)? = null
    /**
     * The cache file path is <base>/gallery_detect_cache/<cacheLabel>.dat; the directories are
     * created on first access.
     */
    private val cachePath: String by lazy {
        val dir = File(StorageDirs.getBaseDir(), "gallery_detect_cache")
        if (!StorageDirs.getBaseDir().exists()) {
            StorageDirs.getBaseDir().mkdirs()
        }
        if (!dir.exists()) {
            dir.mkdir()
        }
        "${dir.absolutePath}/${cacheLabel}.dat"
    }
    /**
     * Any exception while reading the saved store falls back to a new store with fixed settings.
     */
    private val filterStore: FilterStore by lazy {
        var result: FilterStore? = null
        try {
            result = FilterStore.readFilterFromFile(cachePath)
        } catch (e: Exception) {
        }
        result ?: FilterStore(FilterStore.Strength.MIDDLE, 100000, 0.29)
    }
    @Volatile private var running = false
    /**
     * Set only by release2; once true, startScan no longer starts threads.
     */
    private var released = false

    init {
        this.detectorProvider = detectorProvider
    }
    @Synchronized
    fun release2() {
        filterStore.saveFilterToFile(cachePath)
        stopScan(true)
        released = true
    }

    @Synchronized
    fun startScan(rawPhotoList: List<String>) {
        // Stopping first, with up to 3 seconds' wait, leaves one worker in charge of scanThread.
        stopScan(false)
        if (!released) {
            scanThread = thread(start = false) {
                Thread.currentThread().priority = Thread.MAX_PRIORITY
                running = true
                // Each scan gets its own detector, loaded here and released when the thread ends.
                val detector = detectorProvider()
                detector.loadModel()
                // The loop iterates over a copy, so later changes to the caller's list do not
                // affect this scan.
                val copyList = ArrayList(rawPhotoList)
                val maxSize = copyList.size - 1
                val resultList = ArrayList<String>()
                var lastReportedSize = -1
                var previousReportTimeMs = System.currentTimeMillis()
                var i = 0
                // Clearing running, or a newer scan taking scanThread, ends the loop after the
                // current photo, and then no final result is delivered.
                while (i in 0..maxSize && running && scanThread === Thread.currentThread()) {
                    val photoPath = copyList[i]
                    // Unseen photos are detected and cached as + or -; photos cached with + are
                    // added without detection, and - ones are skipped. A detector exception leaves
                    // the photo uncached, so the next scan tries it again.
                    if (!isProcessed(photoPath)) {
                        try {
                            val hasBody = detector.detect(photoPath)
                            markProcessed(photoPath, hasBody)
                            if (hasBody) {
                                resultList.add(photoPath)
                            }
                        } catch (e: Throwable) {
                            MDLog.printErrStackTrace("MOXIE", e)
                        }
                    } else if (isUnprocessed(photoPath)) {
                        resultList.add(photoPath)
                    }
                    // Partial results go out at most about once a second, and only when the result
                    // count has changed since the last report. Each report is a copy, as this
                    // thread keeps adding to resultList.
                    if (System.currentTimeMillis() - previousReportTimeMs > 1000) {
                        previousReportTimeMs = System.currentTimeMillis()
                        if (running && resultList.isNotEmpty() && resultList.size != lastReportedSize) {
                            lastReportedSize = resultList.size
                            resultCallback?.invoke(ArrayList(resultList), false)
                        }
                    }
                    i++
                }
                if (running && scanThread === Thread.currentThread()) {
                    // The final report hands over resultList itself, since this thread no longer
                    // changes it.
                    resultCallback?.invoke(resultList, true)
                }
                // A thread that outlived its stop leaves the newer scan's state alone.
                if (scanThread === Thread.currentThread()) {
                    running = false
                    scanThread = null
                }
                detector.release()
            }
            scanThread?.start()
        }
    }

    @Synchronized
    fun stopScan(quick: Boolean) {
        // Does nothing when no scan is running. After the timed join, scanThread is cleared even
        // if the worker is still busy, and that worker then exits at its next loop check without
        // reporting.
        if (running && scanThread != null) {
            running = false
            if (quick) {
                scanThread?.join(500)
            } else {
                scanThread?.join(3000)
            }
            scanThread = null
        }
    }

    private fun isProcessed(photoPath: String): Boolean = filterStore.exists("$photoPath+") || filterStore.exists("$photoPath-")
    private fun markProcessed(photoPath: String, needProcess: Boolean) {
        filterStore.add("$photoPath${if (needProcess) "+" else "-"}")
    }

    /**
     * Only called for processed photos, so true here means the photo was marked +.
     */
    private fun isUnprocessed(photoPath: String): Boolean = !filterStore.exists("$photoPath-")

    interface Detector {
        fun loadModel()
        fun release()
        @Throws(Exception::class)
        fun detect(photo: String): Boolean
    }

    companion object {
        /**
         * Doubles the sample size while both half-dimensions divided by it still exceed the
         * request: 4000x3000 against 1024x768 stops at 2, since 1500/2=750 is not above 768.
         */
        fun computeSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }
    }
}
