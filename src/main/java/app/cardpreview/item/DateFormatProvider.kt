package app.cardpreview.item

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Built lazily with the default locale. SimpleDateFormat is not thread-safe, so share it on one
 * thread only.
 */
private val dateFormat by lazy {
    SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())
}

/**
 * Supplies the shared date format above (e.g. for a lazy property: `DateFormatProvider()`).
 */
object DateFormatProvider : () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat = dateFormat
}
