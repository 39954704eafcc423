/*
 * Orders FilterInfo values by their order field, smallest first, using compareValues.
 */
package app.fusion.task

import com.tellavo.zao.recorder.config.FilterInfo
import kotlin.comparisons.compareValues

class FilterOrderComparator2<T> : Comparator<FilterInfo> {

    override fun compare(o1: FilterInfo, o2: FilterInfo): Int {
        return compareValues(o1.order, o2.order)
    }

}
