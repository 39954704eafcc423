package app.core.ui.listeners

import app.update.AppInitializer

/**
 * Shared, stateless action: the settings row that checks for an upgrade, with its toast.
 */
object SettingConfirmAction : () -> Unit {

    override fun invoke() {
        AppInitializer.checkUpgrade(true)
    }

}
