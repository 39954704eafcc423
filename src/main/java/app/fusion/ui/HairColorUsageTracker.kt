/*
 * Runnable that records a hair color's id in a caller-owned set, then sends a mkup_haircolor_use
 * statistics event describing that color and the clip target.
 */
package app.fusion.ui

import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.HairColor

/**
 * Reports hair-color usage for [hairColor] applied onto [clipTarget].
 */
class HairColorUsageTracker(
    private val hairIdsRef: HashSet<String>,
    private val hairColor: HairColor,
    private val clipTarget: ClipTarget
) : Runnable {
    override fun run() {
        // Shared set; adding an id it already holds changes nothing.
        hairIdsRef.add(hairColor.id)
        val statistics = HashMap<String, String>()
        statistics["haircolor_id"] = hairColor.id
        hairColor.name?.let { statistics["haircolor_name"] = it }
        clipTarget.clipId?.let { statistics["mkup_id"] = it }
        // Title wins over name; each null value omits its key.
        val clipContent: String? = clipTarget.title ?: clipTarget.name
        clipContent?.let { statistics["mkup_name"] = it }
        Statistics.trackEvent("mkup_haircolor_use", statistics)
    }
}
