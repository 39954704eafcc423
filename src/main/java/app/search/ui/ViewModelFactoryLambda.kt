/*
 * Supplies the activity's default ViewModelProvider.Factory each time it is invoked.
 */
package app.search.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryLambda(val activity: ComponentActivity) : () ->ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
