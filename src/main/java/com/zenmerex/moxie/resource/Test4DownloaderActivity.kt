/*
 * A debug screen for the resource downloader: one button starts or stops all downloads, another
 * deletes the downloaded filter files, and 15 progress views each show the progress of one
 * FilterInfo id. onCreate ties each progress view to two things: a LiveData observer that pushes
 * that id's progress into the view, and a click listener that toggles that id's task through
 * toggleFilter. The companion helpers do the work, with the activity passed in explicitly. The
 * running flag is shared by the start/stop and clear handlers, and each progress view's tag holds
 * its own toggle state between clicks.
 */
package com.zenmerex.moxie.resource

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import app.download.ResourceDownloader
import com.tellavo.framework.base.BaseActivity
import com.tellavo.zao.recorder.AppIoConfigs
import com.tellavo.zao.recorder.config.FilterInfo
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.resource.widget.ResDownloadProgressView
import com.zenmerex.moxie.R

class Test4DownloaderActivity : BaseActivity() {
    /**
     * Helpers are private to this class and take the activity as a parameter instead of using
     * this, so every lambda in onCreate passes this in.
     */
    companion object {
        /**
         * Each updateXProgress looks the view up again on every emission rather than caching it,
         * and passes the emitted value through unchanged; low1 is fed by FILTER_WOOD.
         */
        private fun updateLow1Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low1Progress).progress = progress
        }
        private fun updateLow2Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low2Progress).progress = progress
        }
        private fun updateLow3Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low3Progress).progress = progress
        }
        private fun updateLow4Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low4Progress).progress = progress
        }
        private fun updateLow5Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low5Progress).progress = progress
        }
        private fun updateLow6Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low6Progress).progress = progress
        }
        private fun updateLow7Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low7Progress).progress = progress
        }
        private fun updateLow8Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low8Progress).progress = progress
        }
        private fun updateLow9Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low9Progress).progress = progress
        }
        private fun updateLow10Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low10Progress).progress = progress
        }
        /**
         * The helpers are not in screen order: high1 is fed by FILTER_PEACH, high2 by
         * FILTER_REFLECTION, medium1 and medium2 by FIELD and AMBER, and low1 to low11 by the
         * remaining ids.
         */
        private fun updateHigh1Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.high1Progress).progress = progress
        }
        private fun updateLow11Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.low11Progress).progress = progress
        }
        private fun updateHigh2Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.high2Progress).progress = progress
        }
        private fun updateMedium1Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.medium1Progress).progress = progress
        }
        private fun updateMedium2Progress(activity: Test4DownloaderActivity, progress: Int) {
            activity.findViewById<ResDownloadProgressView>(R.id.medium2Progress).progress = progress
        }

        /**
         * Each filter click handler first reports the click to VdsAgent, then hands the clicked
         * view and one FilterInfo id to toggleFilter; the view!! throws NullPointerException if
         * the listener is ever called with a null view.
         */
        private fun onReflectionFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_REFLECTION.id)
        }

        private fun onFieldFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_FIELD.id)
        }

        /**
         * The flag is read before the branch and flipped only after it, so the label and the flag
         * stay paired. Starting from false, a click calls startDownloads, shows the stop caption
         * and leaves running true; the next click calls manager.stopProcessing, shows the start
         * caption and sets running false.
         */
        private fun toggleDownload(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            if (activity.running) {
                ResourceDownloader.manager.stopProcessing()
                activity.findViewById<Button>(R.id.btnStart).text = "开始"
            } else {
                ResourceDownloader.startDownloads()
                activity.findViewById<Button>(R.id.btnStart).text = "停止"
            }
            // Flipped unconditionally, so the flag follows clicks, not whether startDownloads or
            // stopProcessing succeeded.
            activity.running = !activity.running
        }

        private fun onAmberFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_AMBER.id)
        }

        private fun onWoodFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_WOOD.id)
        }

        private fun onRosinFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_ROSIN.id)
        }

        private fun onBirdFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_BIRD.id)
        }

        private fun onShadowFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_SHADOW.id)
        }

        /**
         * Does nothing while running is true, so files are only deleted when no run started from
         * this screen is marked active. listFiles returns null when the directory is missing or
         * unreadable, and the ?. then skips deletion. The Boolean result of each File.delete is
         * ignored, and File.delete cannot remove a non-empty subdirectory.
         */
        private fun clearDownloads(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            if (activity.running) return
            val files = AppIoConfigs.getRecorderFilterDir().listFiles()
            files?.forEach { file -> file.delete() }
            // All 15 views are reset to 0 whether or not any file was actually deleted; the
            // LiveData values themselves are not touched, so a later emission can set a view
            // again.
            activity.findViewById<ResDownloadProgressView>(R.id.high1Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.high2Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.medium1Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.medium2Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low1Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low2Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low3Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low4Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low5Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low6Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low7Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low8Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low9Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low10Progress).progress = 0
            activity.findViewById<ResDownloadProgressView>(R.id.low11Progress).progress = 0
        }

        private fun onTeaFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_TEA.id)
        }

        private fun onKaliFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_KALI.id)
        }

        private fun onRomeFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_ROME.id)
        }

        private fun onBoatFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_BOAT.id)
        }

        /**
         * Uses the same FILTER_SHADOW id as onShadowFilterClick, so the low4 and low9 rows act on
         * one task, but each row keeps its own tag. Clicking low4 and then low9 therefore cancels
         * that task twice instead of cancelling and then resuming it.
         */
        private fun onSecondShadowFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_SHADOW.id)
        }

        private fun onSunFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_SUN.id)
        }

        private fun onSpringFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_SPRING.id)
        }

        private fun onPeachFilterClick(activity: Test4DownloaderActivity, view: View?) {
            VdsAgent.clickOn(view)
            activity.toggleFilter(view!!, FilterInfo.FILTER_PEACH.id)
        }

    }

    /**
     * Lives only in this activity instance and is not saved to the Bundle, so a recreated activity
     * starts at false even while ResourceDownloader may still be working.
     */
    var running = false

    /**
     * The layout comes from a different R class than the view ids used below, so the layout must
     * define every id looked up in this file.
     */
    override fun getLayoutRes(): Int = com.zenmerex.pep.R.layout.activity_test_4_downloader
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both buttons must exist in the layout; findViewById returning null here would throw when
        // the listener is set.
        findViewById<Button>(R.id.btnStart).setOnClickListener(View.OnClickListener { view -> toggleDownload(this, view) })
        findViewById<Button>(R.id.btnClear).setOnClickListener(View.OnClickListener { view -> clearDownloads(this, view) })

        // Each block pairs one id with one view. observe(this, …) binds the observer to this
        // activity's lifecycle, so values arrive only while it is started and the observer is
        // removed on destroy. If getDownloadProgressLiveData returns null, no observer is added,
        // but the click listener below is still set.
        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_PEACH.id)?.observe(this, Observer<Int> { progress ->
            updateHigh1Progress(this, progress)
        })
        // Clicking the progress view itself toggles that filter's task; the view's tag starts with
        // no value from this code, so the first click takes the cancel branch of toggleFilter.
        findViewById<ResDownloadProgressView>(R.id.high1Progress).setOnClickListener(View.OnClickListener { view -> onPeachFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_REFLECTION.id)?.observe(this, Observer<Int> { progress ->
            updateHigh2Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.high2Progress).setOnClickListener(View.OnClickListener { view -> onReflectionFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_FIELD.id)?.observe(this, Observer<Int> { progress ->
            updateMedium1Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.medium1Progress).setOnClickListener(View.OnClickListener { view -> onFieldFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_AMBER.id)?.observe(this, Observer<Int> { progress ->
            updateMedium2Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.medium2Progress).setOnClickListener(View.OnClickListener { view -> onAmberFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_WOOD.id)?.observe(this, Observer<Int> { progress ->
            updateLow1Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low1Progress).setOnClickListener(View.OnClickListener { view -> onWoodFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_ROSIN.id)?.observe(this, Observer<Int> { progress ->
            updateLow2Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low2Progress).setOnClickListener(View.OnClickListener { view -> onRosinFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_BIRD.id)?.observe(this, Observer<Int> { progress ->
            updateLow3Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low3Progress).setOnClickListener(View.OnClickListener { view -> onBirdFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_SHADOW.id)?.observe(this, Observer<Int> { progress ->
            updateLow4Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low4Progress).setOnClickListener(View.OnClickListener { view -> onShadowFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_TEA.id)?.observe(this, Observer<Int> { progress ->
            updateLow5Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low5Progress).setOnClickListener(View.OnClickListener { view -> onTeaFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_KALI.id)?.observe(this, Observer<Int> { progress ->
            updateLow6Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low6Progress).setOnClickListener(View.OnClickListener { view -> onKaliFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_ROME.id)?.observe(this, Observer<Int> { progress ->
            updateLow7Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low7Progress).setOnClickListener(View.OnClickListener { view -> onRomeFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_BOAT.id)?.observe(this, Observer<Int> { progress ->
            updateLow8Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low8Progress).setOnClickListener(View.OnClickListener { view -> onBoatFilterClick(this, view) })

        // The second observer on FILTER_SHADOW; if the same LiveData is returned both times, low4
        // and low9 always show the same value.
        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_SHADOW.id)?.observe(this, Observer<Int> { progress ->
            updateLow9Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low9Progress).setOnClickListener(View.OnClickListener { view -> onSecondShadowFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_SUN.id)?.observe(this, Observer<Int> { progress ->
            updateLow10Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low10Progress).setOnClickListener(View.OnClickListener { view -> onSunFilterClick(this, view) })

        ResourceDownloader.getDownloadProgressLiveData(FilterInfo.FILTER_SPRING.id)?.observe(this, Observer<Int> { progress ->
            updateLow11Progress(this, progress)
        })
        findViewById<ResDownloadProgressView>(R.id.low11Progress).setOnClickListener(View.OnClickListener { view -> onSpringFilterClick(this, view) })
    }

    // The view's tag remembers the toggle state between clicks
    fun toggleFilter(view: View, resId: String) {
        // Only Boolean true takes this branch; a null tag or any other value falls to else. Trace:
        // first click, tag null → cancelTask, tag true; second click → getDownloadLiveData, tag
        // false; third click → cancelTask again.
        if (view.tag == true) {
            // The returned value is discarded, so this call is made only for whatever
            // getDownloadLiveData does when it is invoked.
            ResourceDownloader.getDownloadLiveData(resId)
            view.tag = false
        } else {
            // Cancels only this id's task; the running flag and the start button are not changed,
            // so the global state can still read running.
            ResourceDownloader.cancelTask(resId)
            view.tag = true
        }
    }
}
