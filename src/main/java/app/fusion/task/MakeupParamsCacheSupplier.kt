/*
 * Returns a new, empty HashMap on every call, so no two callers share one.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams

private object MakeupParamsCacheSupplier : () -> HashMap<String, MakeupRelatedParams> {
    override fun invoke(): HashMap<String, MakeupRelatedParams> {
        return hashMapOf()
    }
}
