package app.fusion.ui

import com.zenmerex.moxie.fusion.view.ClothesFragment

/** Provides a new [ClothesFragment] instance. */
object ClothesFragmentFactory : () -> ClothesFragment {
    /**
     * Each call returns a new instance and never reuses an earlier one.
     */
    override fun invoke(): ClothesFragment = ClothesFragment()
}
