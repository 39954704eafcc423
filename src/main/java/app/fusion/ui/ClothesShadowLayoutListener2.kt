/*
 * After layout, sizes and places the shadow background so it surrounds the 2D clothes entry by a
 * fixed dimension on every side.
 */
package app.fusion.ui

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.lihang.ShadowLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.ClothesFragment
import com.zenmerex.pep.R as PepR

internal class ClothesShadowLayoutListener2(private val f: ClothesFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener keeps the later margin changes from retriggering it.
        f.view?.findViewById<RelativeLayout>(R.id.homeClothes2DEntryLayout)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val layoutParams = f.view!!.findViewById<ShadowLayout>(R.id.shadow2DClothesBg).layoutParams as FrameLayout.LayoutParams
        // The top margin is the entry's y minus the limit, so the shadow starts above it; for
        // example y 300 and limit 10 give 290.
        layoutParams.setMargins(0, f.view!!.findViewById<RelativeLayout>(R.id.homeClothes2DEntryLayout).y.toInt() - f.resources.getDimension(PepR.dimen.main_take_photo_clothes_shadow_limit).toInt(), 0, 0)
        // Width and height grow by twice the limit, one share for each side; for example 200 by
        // 100 becomes 220 by 120.
        layoutParams.width = f.view!!.findViewById<RelativeLayout>(R.id.homeClothes2DEntryLayout).width + f.resources.getDimension(PepR.dimen.main_take_photo_clothes_shadow_limit).toInt() * 2
        layoutParams.height = f.view!!.findViewById<RelativeLayout>(R.id.homeClothes2DEntryLayout).height + f.resources.getDimension(PepR.dimen.main_take_photo_clothes_shadow_limit).toInt() * 2
        f.view!!.findViewById<ShadowLayout>(R.id.shadow2DClothesBg).layoutParams = layoutParams
    }
}
