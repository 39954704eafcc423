/*
 * Adapts a ComponentActivity into a no-argument function that returns its ViewModelStore.
 */
package app.gallery.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the activity's ViewModelStore.
 */
internal class ActivityStoreLambda(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    /**
     * The store is fetched on each invoke, not at construction.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
