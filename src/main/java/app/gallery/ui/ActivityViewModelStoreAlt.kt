/*
 * Hands out the activity's ViewModelStore via a no-argument function reading it each time.
 */
package app.gallery.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreAlt(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override operator fun invoke(): ViewModelStore = activity.viewModelStore

}
