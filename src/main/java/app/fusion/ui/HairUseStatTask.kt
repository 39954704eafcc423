/*
 * Marks a hair style as used and sends a "mkup_hair_use" event with parameters for that hair style
 * and clip target.
 */
package app.fusion.ui

import app.fusion.clip.Statistics

import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.HairStyle

import java.util.HashMap
import java.util.HashSet

import kotlin.jvm.internal.Ref

class HairUseStatTask(
    private val seenHairIds: HashSet<String>,
    private val hairStyle: HairStyle,
    private val clipTarget: ClipTarget,
) : Runnable {
    override fun run() {
        // The caller's set is mutated before the event is sent, so the id counts as seen even
        // though tracking runs later.
        seenHairIds.add(hairStyle.id)
        val params = HashMap<String, String>()
        params["hair_id"] = hairStyle.id
        val hairName = hairStyle.name
        // Optional fields that are null are omitted from the map rather than sent empty.
        if (hairName != null) {
            params["hair_name"] = hairName
        }
        val clipId = clipTarget.clipId
        if (clipId != null) {
            params["mkup_id"] = clipId
        }
        // mkup_name prefers the title and falls back to the name. For example, title null and name
        // "A" sends "A", while both null leaves the key out.
        val title = clipTarget.title
        if (title != null) {
            params["mkup_name"] = title
        } else {
            val name = clipTarget.name
            if (name != null) {
                params["mkup_name"] = name
            }
        }
        Statistics.trackEvent("mkup_hair_use", params)
    }
}
