package app.comment.detail.action

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.zenmerex.moxie.comment.adapter.CommentItemModel2

class GlobalLayoutMarginListener(
    private val holder: CommentItemModel2.ViewHolder,
    private val model: CommentItemModel2
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Runs once, at the item's first global layout, and reads its screen x to choose which side
     * gets the padding.
     */
    override fun onGlobalLayout() {
        holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val location = IntArray(2)
        holder.itemView.getLocationOnScreen(location)
        val layoutParams =
            holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Items on the left half get the larger margin on their outer (left) side
        if (location[0] < model.halfScreenWidth) {
            layoutParams.setMargins(model.padding, 0, model.smallRadius, 0)
        } else {
            layoutParams.setMargins(model.smallRadius, 0, model.padding, 0)
        }
        // Reassigning layoutParams requests another layout.
        holder.itemView.layoutParams = layoutParams
    }
}
