/*
 * Child-fragment helpers for Fragment: one adds a view-less child only once, the other swaps the
 * child in a container only while a transaction may still be committed.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment

/**
 * Adds a view-less child fragment under [tag] and commits it at once, unless one with that tag is
 * already there (e.g. restored with the state).
 */
fun Fragment.commitEmptyChildFragmentNow(tag: String, create: () -> Fragment) {
    // create is not called when the tag is found, so no second copy is made.
    if (childFragmentManager.findFragmentByTag(tag) != null) {
        return
    }
    childFragmentManager.beginTransaction()
        .add(create(), tag)
        .commitNow()
}

/**
 * Puts a new child fragment from [create] into [containerId] under [tag], replacing the one there,
 * at once when [now] is set. Returns false (and commits nothing) while the fragment is not added
 * or its state is already saved.
 */
fun Fragment.commitChildFragment(containerId: Int, tag: String, now: Boolean, create: () -> Fragment): Boolean {
    // A commit after the state is saved throws IllegalStateException.
    if (!isAdded || childFragmentManager.isStateSaved) {
        return false
    }
    val transaction = childFragmentManager.beginTransaction()
        .replace(containerId, create(), tag)
    if (now) {
        transaction.commitNow()
    } else {
        transaction.commit()
    }
    return true
}
