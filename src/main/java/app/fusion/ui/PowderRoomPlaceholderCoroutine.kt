/*
 * After a short delay, hides the placeholder image and sets the action pager's offscreen limit
 * from the module count.
 */
package app.fusion.ui

import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import coroutine.CoroutineHelper

suspend fun powderRoomPlaceholderCoroutine(fragment: PowderRoomFragment) {
    // Waits 500 ms first; the later view lookups use safe calls, so a view destroyed in the
    // meantime turns them into no-ops.
    CoroutineHelper.delay(500L)
    fragment.view?.findViewById<ImageView>(R.id.ivPlaceholder)?.visibility = View.GONE
    val modules = fragment.editorModuleViewModel.getModuleList().value
    // E.g. four modules give a limit of 4, while a null list counts as 0.
    val size = modules?.size ?: 0
    // Keeps every module page offscreen; with no modules the pager default is used.
    fragment.view?.findViewById<ViewPager2>(R.id.vpActions)?.offscreenPageLimit =
        if (size > 0) size else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
}
