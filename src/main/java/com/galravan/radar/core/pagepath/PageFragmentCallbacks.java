/*
 * Adds the class name of each created fragment to the tracker's visitedPages set, beside the
 * activity names that PageActivityCallbacks records.
 */
package com.galravan.radar.core.pagepath;

import android.os.Bundle;

import app.monitor.lifecycle.FragmentCallbacks;

public class PageFragmentCallbacks extends FragmentCallbacks {

	public final PagePathTracker tracker;

	public PageFragmentCallbacks(final PagePathTracker tracking) {
		this.tracker = tracking;
	}

	@Override
	public void onFragmentCreated(Object fragmentManager, Object fragment, Bundle savedInstanceState) {
		// Null fragments are skipped; the set ignores repeat names.
		if (fragment == null) {
			return;
		}
		tracker.visitedPages.add(fragment.getClass().getName());
	}
}
