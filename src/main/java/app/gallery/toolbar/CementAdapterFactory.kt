/*
 * Supplies a new SimpleCementAdapter each time this object is invoked as a function.
 */
package app.gallery.toolbar

import com.talvetra.framework.cement.SimpleCementAdapter

object CementAdapterFactory : () -> SimpleCementAdapter {
    override fun invoke(): SimpleCementAdapter {
        return SimpleCementAdapter()
    }
}
