package com.zenmerex.moxie.home.cardpreview.view

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The staggered grid of the card lists and the card preview: the item models mark their headers
 * full-span through StaggeredGridLayoutManager.LayoutParams, and the expose reporting reads the
 * visible positions from it.
 */
class CardPreviewLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation)
