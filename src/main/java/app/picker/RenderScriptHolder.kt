/*
 * Holds one process-wide, nullable RenderScript instance that callers assign and read directly.
 */
package app.picker

import android.renderscript.RenderScript

object RenderScriptHolder {

    @JvmField
    var renderScript: RenderScript? = null

}
