/*
 * Builds a new ClothesFragment.RangeMapper from the same four fixed constants every time it is
 * invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.ClothesFragment

internal object ClothesSizeProvider : () -> ClothesFragment.RangeMapper {
    override fun invoke(): ClothesFragment.RangeMapper {
        return ClothesFragment.RangeMapper(12f, 24f, 16f / 9f, 19f / 9f)
    }
}
