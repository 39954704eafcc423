/*
 * Returns the given activity's ViewModelStore, read at the moment of each call rather than at
 * construction.
 */
package app.fusion.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ComponentStoreLambda(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
