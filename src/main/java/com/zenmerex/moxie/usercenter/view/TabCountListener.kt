package com.zenmerex.moxie.usercenter.view

/**
 * Implemented by the fragment that holds the user-centre list tabs: each list tells it its item
 * count when loaded (to show in the tab title) and when one of its items was deleted.
 */
interface TabCountListener {
    /** The selected (makeup) list loaded; [count] is its total. */
    fun onChanged(count: Int)

    /** An item of the selected list was deleted. */
    fun onItemRemoved()

    /** The collect list loaded; [count] is its total. */
    fun onScrolled(count: Int)

    /** The follow or fan list loaded; [count] is the number of rows. */
    fun onRetry(count: Int)

    /** The buyer-show list loaded; [count] is its total. */
    fun onSelected(count: Int)

    /** An item of the buyer-show list was deleted. */
    fun onReset()

    /** The test-makeup list loaded; [count] is its total. */
    fun onCountChanged(count: Int)

    /** An item of the test-makeup list was deleted. */
    fun onItemDeleted()
}
