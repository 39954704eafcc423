package app.ad.fallback

import android.app.Activity
import d.b.m

/**
 * Fallback loader whose every load call fails instead of producing an ad.
 */
class NotSupportedAdLoader : AdController {

    override fun load(activity: Activity): m<AdResult> {
        // Always fails with code -1, so callers take their error path.
        return m.a(AdLoadException(-1, "not support"))
    }
}
