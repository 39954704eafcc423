/*
 * Callback reporting which clip target was chosen, where null is allowed.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ClipTarget

interface ClipTargetCallback {
    fun onClipTargetSelected(clipTarget: ClipTarget?)
}
