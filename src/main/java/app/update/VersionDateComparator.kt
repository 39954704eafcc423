/*
 * Orders versions newest first: a higher innerVersion sorts earlier, and equal innerVersions fall
 * back to the parsed publish time, later first.
 */
package app.update

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * 版本时间比较器
 */
internal class VersionDateComparator : Comparator<VersionInfo> {
    @SuppressLint("SimpleDateFormat")
    override fun compare(t1: VersionInfo, t2: VersionInfo): Int {
        // Example: 451 against 450 skips both branches and returns -1, so 451 comes first; an
        // unparsable time makes the pair compare as equal.
        if (t1.innerVersion < t2.innerVersion) {
            return 1
        } else if (t1.innerVersion == t2.innerVersion) {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                val d1Value = format.parse(t1.time).time
                val d2Value = format.parse(t2.time).time
                if (d1Value < d2Value) {
                    return 1
                } else if (d1Value == d2Value) {
                    return 0
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                return 0
            }
        }
        return -1
    }
}
