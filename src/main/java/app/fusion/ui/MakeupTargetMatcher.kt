/*
 * Predicate matching a clip whose target guid equals the params' target guid; with null params or
 * target, the comparison is against null.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams

class MakeupTargetMatcher(private val params: MakeupTaskParams?) : (MakeupClip) -> Boolean {
    override fun invoke(it: MakeupClip): Boolean {
        return params?.makeupTarget?.guid == it.clipTarget.guid
    }
}
