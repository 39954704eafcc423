package app.gallery.detect

import com.zenmerex.moxie.gallery.presenter.Role2DScannerViewModel

/**
 * Binds createCallback on the given receiver as a no-argument factory; invoke casts the receiver
 * to Role2DScannerViewModel.
 */
internal class DetectorFunctionRef(private val receiver: Any) : () -> PhotoScanner.Detector {
    override fun invoke(): PhotoScanner.Detector {
        return (this.receiver as Role2DScannerViewModel).createCallback()
    }
}
