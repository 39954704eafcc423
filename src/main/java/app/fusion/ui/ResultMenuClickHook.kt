/*
 * Handles taps on result-menu rows: each holder's root view is the click target, and a tap on a
 * TaggedCementModel plays a brief press animation and passes the model's tag to the fragment's
 * transaction.
 */
package app.fusion.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import app.editor.panel.TaggedCementModel
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.view.EditorResultMenuListFragment

internal class ResultMenuClickHook(
    private val fragment: EditorResultMenuListFragment<*>,
    targetViewType: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(targetViewType, 1000L) {

    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View> = mutableListOf(viewHolder.itemView)

    override fun onClick(v: View, holder: CementViewHolder, position: Int, model: CementModel<*>) {
        // Taps are dropped while isScrollable returns true.
        if (fragment.isScrollable()) return
        if (model !is TaggedCementModel<*>) return
        val animator = ObjectAnimator.ofPropertyValuesHolder(v,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8F),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8F))
        //模型缩放，增加被点击感
        animator.repeatCount = 1
        // With one repeat in REVERSE mode the view shrinks to 0.8 and returns, two 100 ms legs
        // totalling 200 ms.
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.duration = 100L
        animator.start()

        // No selection is reported when transaction is null.
        fragment.transaction?.onItemSelected(model.tag)
    }
}
