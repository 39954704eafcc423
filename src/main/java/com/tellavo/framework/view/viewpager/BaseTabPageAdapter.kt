/*
 * Serves pageCount fragment pages: getItem forwards each position to the subclass's
 * createFragment, and getIndexFragment reads the base adapter's private mFragments list by
 * reflection to return an existing page.
 */
package com.tellavo.framework.view.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class BaseTabPageAdapter(fm: FragmentManager, val pageCount: Int) :
    FragmentStatePagerAdapter(fm, 0) {

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * 通过反射读取 FragmentStatePagerAdapter 的 mFragments，取出 index 位置的 Fragment
     */
    fun getIndexFragment(index: Int): Fragment? {
        // A missing or inaccessible field is caught and ends in null.
        try {
            val fragmentMap =
                FragmentStatePagerAdapter::class.java.getDeclaredField("mFragments")
            fragmentMap.isAccessible = true
            val list = fragmentMap.get(this) as ArrayList<Fragment>
            // Index at or past size, e.g. 3 of three entries, gives null.
            return if (list.size > 0 && index < list.size) {
                list[index]
            } else null

        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException){
        }
        return null
    }

    override fun getItem(position: Int): Fragment {
        return createFragment(position)
    }

   abstract fun createFragment(position: Int): Fragment
}
