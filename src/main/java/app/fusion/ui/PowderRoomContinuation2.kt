/*
 * Calls findClipTargetSafely on the powder-room fragment with a null argument.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment

suspend fun PowderRoomContinuation2(fragment: PowderRoomFragment) =
    fragment.findClipTargetSafely(null)
