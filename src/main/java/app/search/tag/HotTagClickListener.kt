/*
 * Single-click handler for a hot tag. It releases the adapter first, then reads the tag at its
 * fixed position through a shared list reference.
 */
package app.search.tag

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.search.adapter.ImageSearchHotTagAdapter
import com.zenmerex.moxie.search.bean.SearchTagInfo
import kotlin.jvm.internal.Ref

class HotTagClickListener(
    private val adapter: ImageSearchHotTagAdapter,
    private val tags: Ref.ObjectRef<List<SearchTagInfo.Word>>,
    private val position: Int
) : MClickListener() {

    override fun onSingleClick(view: View) {
        adapter.release()
        val word = tags.element[position]
        throw NullPointerException()
    }
}
