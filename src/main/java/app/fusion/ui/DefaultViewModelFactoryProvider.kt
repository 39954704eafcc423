/*
 * Exposes the activity's default ViewModelProvider.Factory as a function, so it can be passed
 * where a factory-producing lambda is expected.
 */
package app.fusion.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
