/*
 * Load-more listener that calls the SingleListPanel's loadItems each time the recycler view asks
 * for more.
 */
package app.fusion.ui

import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.fusion.view.SingleListPanel

internal class SingleListPanelLoadMoreListener(private val panel: SingleListPanel<*, *>) : LoadMoreRecyclerView.OnLoadMoreListener {
  public override fun loadMore(): Unit {
    panel.loadItems();
  }
}
