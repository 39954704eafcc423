/*
 * Runs the scanner's release2 as an executor task, saving its cache and stopping any scan.
 */
package app.gallery.detect

import com.mm.mmutil.task.MomoTaskExecutor

class ScanAsyncTask(private val scanner: PhotoScanner) : MomoTaskExecutor.Task<Void, Void, Void>() {
    init {
        this.mParams = arrayOfNulls<Void?>(1)
    }

    override fun executeTask(vararg params: Void?): Void? {
        scanner.release2()
        return null
    }
}
