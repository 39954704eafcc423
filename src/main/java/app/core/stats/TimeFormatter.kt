/*
 * Formats counts compactly and timestamps as relative "time ago" text. formatCount uses the k unit
 * with one truncated decimal when debug is false and the 10k unit when it is true; the Int
 * overloads widen to Long, and the shortest one takes the flag from AppStorage.debug.
 * formatTimeAgo gets the language code from the stored language_setting. It uses fixed strings for
 * zh and ko and Android plural resources plus DateFormat for every other language. Recent times
 * show minutes or hours, and older ones show a date.
 */
package app.core.stats

import android.content.Context
import app.device.AppStorage
import com.tellavo.framework.storage.sp.KV
import com.tellavo.restring.AppSetLanguageManager
import com.zenmerex.pep.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.max

object TimeFormatter {

    fun formatCount(context: Context, count: Int): String {
        return formatCount(context, count.toLong(), AppStorage.debug)
    }

    fun formatCount(context: Context, count: Int, debug: Boolean): String {
        return formatCount(context, count.toLong(), debug)
    }

    fun formatCount(context: Context, count: Long, debug: Boolean): String {

        if(!debug){
            // Non-debug path. 1234 gives record 1 and remain 2, so "1.2" plus the k unit. 1050 has
            // remain 0, so it gives "1" plus the unit. Counts below 1000, including negative ones,
            // are returned unchanged.
            if (count < 1000) {
                return count.toString()
            } else {
                var temp = count
                val record = count / 1000
                temp = temp - record * 1000
                val remain = temp / 100
                if (remain != 0L) {
                    return "$record" + "." + remain.toString() + context.getString(R.string.common_numeric_unit_k)
                } else {
                    return record.toString() + context.getString(R.string.common_numeric_unit_k)
                }
            }
        }
        // Debug path. 12345 gives record 1, leaves 2345, and remain 2, so "1.2" plus the 10k unit.
        // 10500 has remain 0, so it gives "1" plus the unit.
        if (count < 10000) {
            return count.toString()
        } else if (count < 100000) {
            var temp = count
            val record = count / 10000
            temp -= record * 10000
            val remain = temp / 1000
            return (if (record != 0L) "$record" else "") +
                (if (remain != 0L)
                    "." + remain.toString() + context.getString(R.string.common_numeric_unit_10k)
                        else
                            context.getString(R.string.common_numeric_unit_10k))
        } else {
            // From 100000 upward the decimal is dropped: 123456 becomes "12" plus the 10k unit.
            val wan = count / 10000
            return wan.toString() + context.getString(R.string.common_numeric_unit_10k)
        }
    }

    fun formatTimeAgo(context: Context, thenMs: Long): String {
        // A zero or negative timestamp counts as unset and yields an empty string.
        if (thenMs <= 0) return ""
        var language = ""

        val languageName = KV.getAppString("language_setting", "")
        val languageCode = AppSetLanguageManager.getLanguage(languageName!!)
        language = languageCode ?: ""

        if (language == "zh") {
            val nowMs = java.util.Date().time
            var delta = (nowMs - thenMs) / 1000
            // Times in the future are clamped to a delta of 0, so they read as one minute ago.
            if (delta < 0) delta = 0
            return if (delta < 3600) {
                // Less than a minute still shows 1: a delta of 30 s gives max(1, 0) = 1.
                val minutes = max(1, delta / 60)
                "${minutes}分钟前"
            } else if (delta < 86400) {
                val hours = max(1, delta / 3600)
                "${hours}小时前"
            } else {
                val calThen = Calendar.getInstance()
                calThen.timeInMillis = thenMs
                val thenYear = calThen.get(Calendar.YEAR)
                val calNow = Calendar.getInstance()
                calNow.time = java.util.Date()
                val nowYear = calNow.get(Calendar.YEAR)
                if (nowYear == thenYear) {
                    "${calThen.get(Calendar.MONTH) + 1}月${calThen.get(Calendar.DAY_OF_MONTH)}日"
                } else {
                    "${calThen.get(Calendar.YEAR)}年${calThen.get(Calendar.MONTH) + 1}月${calThen.get(Calendar.DAY_OF_MONTH)}日"
                }
            }
        } else if(language == "ko") {
            val nowMs = java.util.Date().time
            var delta = (nowMs - thenMs) / 1000
            if (delta < 0) delta = 0
            return if (delta < 3600) {
                val minutes = max(1, delta / 60)
                "${minutes}분전"
            } else if (delta < 86400) {
                val hours = max(1, delta / 3600)
                "${hours}시간 전"
            } else {
                val calThen = Calendar.getInstance()
                calThen.timeInMillis = thenMs
                val thenYear = calThen.get(Calendar.YEAR)
                val calNow = Calendar.getInstance()
                calNow.time = java.util.Date()
                val nowYear = calNow.get(Calendar.YEAR)
                if (nowYear == thenYear) {
                    "${calThen.get(Calendar.MONTH) + 1}월${calThen.get(Calendar.DAY_OF_MONTH)}일"
                } else {
                    "${calThen.get(Calendar.YEAR)}년${calThen.get(Calendar.MONTH) + 1}월${calThen.get(Calendar.DAY_OF_MONTH)}일"
                }
            }
        } else {
            val nowMs = java.util.Date().time
            var delta = (nowMs - thenMs) / 1000
            if (delta < 0) delta = 0
            return if (delta < 3600) {
                val minutes = max(1, delta / 60)
                // The minute count serves both as the quantity that picks the plural form and as
                // the format argument.
                context.resources.getQuantityString(R.plurals.common_pass_time_minute, minutes.toInt(), minutes.toInt())
            } else if (delta < 86400) {
                val hours = max(1, delta / 3600)
                context.resources.getQuantityString(R.plurals.common_pass_time_hour, hours.toInt(), hours.toInt())
            } else {
                val dateStyle = DateFormat.DEFAULT
                // Unlike the earlier lookup, this call falls back to "default" when no language
                // setting is stored.
                val locale = AppSetLanguageManager.currentLanguageLocale(KV.getAppString("language_setting", "default"))
                val df = DateFormat.getDateInstance(dateStyle, locale)
                df.format(java.util.Date(thenMs))
            }
        }
    }
}
