/*
 * Each call returns a new NotSupportedAdLoader as the AdController, after first building a random
 * UUID string as a tag.
 */
package app.fusion.ui

import app.ad.fallback.AdController
import app.ad.fallback.NotSupportedAdLoader
import com.zenmerex.moxie.fusion.view.FusionStatusFragment
import java.util.UUID

class UuidTaggedSupplier(private val fragment: FusionStatusFragment) : Function0<AdController> {
    override fun invoke(): AdController {
        val tag = UUID.randomUUID().toString()
        val adLoader: AdController =
            NotSupportedAdLoader()
        return adLoader
    }
}
