package app.fusion.ui

import com.tellavo.zao.recorder.config.FilterConfig
import com.tellavo.zao.recorder.config.FilterInfo
import com.mm.mediasdk.IImageProcess

import kotlin.Unit

class FilterSwitchLambda(
    val filterInfo: FilterInfo?,
) : Function1<IImageProcess, Unit> {
    /**
     * Switches the processor to the filters FilterConfig returns for the held filter's id. A null
     * filterInfo passes a null id.
     */
    override fun invoke(p: IImageProcess) {
        val id = filterInfo?.id
        FilterConfig.getSwitchFilters(id).let {
            // Only the first three list entries are used, with the remaining two arguments fixed.
            p.changeToFilter(it[0], it[1], it[2], false, 0.0F)
        }
    }
}
