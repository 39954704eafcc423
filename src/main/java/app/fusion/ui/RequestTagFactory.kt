/*
 * Supplies an AdController when invoked; each call returns a new NotSupportedAdLoader, whatever
 * the fragment.
 */
package app.fusion.ui

import app.ad.fallback.AdController
import app.ad.fallback.NotSupportedAdLoader
import com.zenmerex.moxie.fusion.view.FusionCountOverflowFragment
import java.util.UUID

class RequestTagFactory(private val fragm: FusionCountOverflowFragment) : Function0<AdController> {

    override fun invoke(): AdController {
        val tag = UUID.randomUUID().toString()
        return NotSupportedAdLoader()
    }

}
