package app.core.ui.listeners

import app.update.AppInitializer

/**
 * Shared, stateless action that sets the AppInitializer flag.
 */
object SettingConfirmAction : () -> Unit {

    override fun invoke() {
        AppInitializer.setFlag(true)
    }

}
