package app.gallery.detect

import com.zenmerex.moxie.gallery.presenter.Role2DScannerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Binds createDetector on the given receiver as a no-argument factory; invoke casts the receiver
 * to Role2DScannerViewModel.
 */
internal class DetectorFunctionRef(viewModelCallback: Any) : FunctionReferenceImpl(
    0, viewModelCallback, Role2DScannerViewModel::class.java, "createDetector", "createDetector()Lcom/zenmerex/moxie/gallery/presenter/PhotoScanner\$Detector;", 0),
    () -> PhotoScanner.Detector {
    public override fun invoke(): PhotoScanner.Detector {
        return (this.receiver as Role2DScannerViewModel).createDetector()
    }
}
