/*
 * Draws link text bold, without an underline and in the app's default black colour, on whatever
 * paint the span is given.
 */
package app.notification.plugin

import android.text.TextPaint
import androidx.core.content.ContextCompat
import app.device.AppStorage
import app.plugin.TextStyleBase
import com.zenmerex.pep.R

class LinkTextStyle : TextStyleBase() {
    override fun updateDrawState(tp: TextPaint) {
        tp.isUnderlineText = false
        tp.color = ContextCompat.getColor(AppStorage.application, R.color.text_color_default_black)
        tp.isFakeBoldText = true
    }
}
