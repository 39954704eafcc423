/*
 * Produces a new ClothesFragment.RangeMapper on every call, built from four fixed float constants.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.ClothesFragment

object DefaultClothesLayout : Function0<ClothesFragment.RangeMapper> {
    override fun invoke(): ClothesFragment.RangeMapper {
        return ClothesFragment.RangeMapper(
            8.0f, 48.0f,
            1.7777778f, 2.1111112f
        )
    }
}
