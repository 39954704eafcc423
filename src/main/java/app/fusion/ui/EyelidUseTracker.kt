/*
 * Records one eyelid choice by adding the eyelid id to a shared set and sending a usage event with
 * eyelid and makeup details.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.isNone
import app.fusion.clip.Statistics
import kotlin.jvm.internal.Ref
import java.util.HashMap
import java.util.HashSet

class EyelidUseTracker(
    private val selectedEyelids: Ref.ObjectRef<HashSet<String>>,
    private val eyelid: Eyelid,
    private val clipTarget: ClipTarget
) : Runnable {
    override fun run() {
        // The set sits in a Ref so the caller sees this addition; a duplicate id leaves it
        // unchanged.
        selectedEyelids.element.add(eyelid.id)
        val params = HashMap<String, String>()
        // The none eyelid reports use as "0", and any other eyelid reports "1".
        params["use"] = if (eyelid.isNone) "0" else "1"
        params["eyelid_id"] = eyelid.id
        eyelid.name?.let {
            params["eyelid_name"] = it
        }
        // Null optional fields are left out of the map, and the makeup name falls back from title
        // to name.
        clipTarget.clipId?.let {
            params["mkup_id"] = it
        }
        (clipTarget.title ?: clipTarget.name)?.let { value ->
            params["mkup_name"] = value
        }
        Statistics.trackEvent("mkup_eyelid_use", params)
    }
}
