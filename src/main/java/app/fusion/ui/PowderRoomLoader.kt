/*
 * Starts loading lipsticks through the powder room fragment's lipstick view model.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class PowderRoomLoader(
    private val fragment: PowderRoomFragment
) {
    suspend fun load() {
        fragment.lipstickViewModel.loadLipsticks()
    }
}
