/*
 * Sizes and places the shadowBg ShadowLayout around homeClothes3DEntryLayout, growing it by the
 * shadow limit dimension on every side. The work runs in a global layout callback because the
 * entry view's y, width and height only hold real values after layout.
 */
package app.fusion.ui

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.lihang.ShadowLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.ClothesFragment

class ClothesShadowLayoutListener(private val fragment: ClothesFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener unregisters itself before changing layoutParams, because assigning them
        // requests another layout pass that would otherwise call this method again.
        fragment.view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)?.viewTreeObserver?.removeOnGlobalLayoutListener(
            this
        )

        val layoutParams =
            fragment.view?.findViewById<ShadowLayout>(R.id.shadowBg)!!.layoutParams as FrameLayout.LayoutParams
        // Example: entry y 300, limit 20, width 200 and height 100 give a top margin of 280 and a
        // shadow size of 240 by 140; the dimension is truncated by toInt.
        layoutParams.setMargins(
            0,
            fragment.view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)!!.y.toInt() - fragment.resources.getDimension(
                com.zenmerex.pep.R.dimen.main_take_photo_clothes_shadow_limit
            ).toInt()
            ,
            0,
            0
        )
        layoutParams.width =
            fragment.view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)!!.width + fragment.resources.getDimension(
                com.zenmerex.pep.R.dimen.main_take_photo_clothes_shadow_limit
            ).toInt() * 2
        layoutParams.height =
            fragment.view?.findViewById<RelativeLayout>(R.id.homeClothes3DEntryLayout)!!.height + fragment.resources.getDimension(
                com.zenmerex.pep.R.dimen.main_take_photo_clothes_shadow_limit
            ).toInt() * 2
        fragment.view?.findViewById<ShadowLayout>(R.id.shadowBg)!!.layoutParams = layoutParams
    }
}
