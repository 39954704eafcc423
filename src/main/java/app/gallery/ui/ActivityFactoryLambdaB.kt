/*
 * Adapts a ComponentActivity into a no-argument function that returns its ViewModel factory.
 */
package app.gallery.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the activity's default ViewModel factory.
 */
internal class ActivityFactoryLambdaB(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    /**
     * The property is read on each call, not at construction.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
