/*
 * Exposes the activity's own ViewModelStore as a function, for code that takes a store-producing
 * lambda.
 */
package app.fusion.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ComponentViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
