/*
 * Lets the view model be passed as a plain factory function; each call delegates to
 * createDetector.
 */
package app.gallery.detect

import com.zenmerex.moxie.gallery.presenter.MakeupScannerViewModel

/**
 * Desc：Creates a [PhotoScanner.Detector] through [MakeupScannerViewModel].
 */
class DetectorCreator(private val viewModel: MakeupScannerViewModel) : () -> PhotoScanner.Detector {

    override fun invoke() = viewModel.createDetector()
}
