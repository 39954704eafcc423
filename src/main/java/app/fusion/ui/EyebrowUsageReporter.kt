/*
 * Records that an eyebrow was used and sends a usage event describing it and its clip target.
 */
package app.fusion.ui

import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.Eyebrow
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

internal class EyebrowUsageReporter(
    private val usedIdsRef: Ref.ObjectRef<HashSet<Int>>,
    private val eyebrow: Eyebrow,
    private val clipTarget: ClipTarget
) : Runnable {

    override fun run() {
        // The set is held in a shared Ref so holders of that reference see the addition; a
        // repeated id leaves the set unchanged.
        usedIdsRef.element.add(eyebrow.id)
        val ext = HashMap<String, String>().apply {
            // use is 1 only for EYEBROW_SAME_WITH_MAKEUP, otherwise 0; mkup_id and mkup_name are
            // omitted when null, with title preferred over name.
            put("use", if (eyebrow == Eyebrow.EYEBROW_SAME_WITH_MAKEUP) "1" else "0")
            clipTarget.clipId?.let { put("mkup_id", it) }
            (clipTarget.title ?: clipTarget.name)?.let { put("mkup_name", it) }
        }
        Statistics.trackEvent("mkup_eyebrow_use", ext)
    }
}
