/*
 * Supplies the activity's ViewModelStore when invoked, so ViewModels live in that activity's
 * scope.
 */
package app.search.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreLambda(val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
