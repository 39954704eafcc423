/*
 * Binds a special search-tag card. It widens the item to the screen width minus a margin, builds a
 * rounded background shape, loads the word's background image over a color placeholder, and fills
 * the name and number texts.
 */
package app.search.tag

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.search.adapter.ImageSearchTagItemModel
import com.zenmerex.moxie.search.bean.SearchTagInfo
import com.zenmerex.pep.R

class SpecialTagItemModel(info: SearchTagInfo.Word) : ImageSearchTagItemModel(info) {

    override fun bindData(holder: ImageSearchTagItemModel.ViewHolder) {
        // 宽度计算
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            // For example, if dip2px(24f) yields 72 on a 1080px screen, the item width becomes
            // 1008px.
            width = UIUtil.getScreenWidth() - UIUtil.dip2px(24f)
        }

        // 背景颜色初始化
        val bgColor = AppStorage.application.resources.getColor(R.color.card_holder_bg)
        // The 6dp radius is converted to pixels before it is set as a float corner radius.
        val radius = UIUtil.dip2px(6f)
        CommonUtils.createColoredShape(Color.TRANSPARENT, bgColor)
            .run {
                cornerRadius = radius.toFloat()
            }

        val imageLoader = ImageLoader(word.bgImg).apply {
            // The placeholder shows the tag's own color, with transparent passed as the fallback
            // while bgImg loads and fades in.
            default = ColorDrawable(ColorUtils.parseColor(word.color, Color.TRANSPARENT))
            fade = true
        }
        imageLoader.into(holder.bgImage)

        holder.nameText.text = word.word
        // toString sets the number as text rather than passing an Int to setText.
        holder.numberText.text = word.no.toString()
    }
}
