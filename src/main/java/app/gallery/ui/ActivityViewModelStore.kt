/*
 * Exposes the activity's ViewModelStore as a no-argument function, fetched on every call.
 */
package app.gallery.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override operator fun invoke(): ViewModelStore = activity.viewModelStore

}
