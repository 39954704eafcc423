/*
 * Feeds activity lifecycle events into the shared PagePathTracker, then forwards each event to the
 * tracker's nextCallbacks when one is set, so another adapter can be chained behind this one.
 * Before-create and before-resume update the tracker's current page, path and activity hash.
 * Create, resume and destroy append timestamped entries to the recent-events queue, and destroy
 * clears the current page if it was the tracked activity. Start and stop move a shared
 * started-activity counter that drives foreground and background notifications to the registered
 * ForegroundListeners.
 */
package com.galravan.radar.core.pagepath;

import android.app.Activity;
import android.os.Bundle;

import app.monitor.lifecycle.ActivityCallbacksAdapter;

import com.galravan.radar.core.util.DeviceInfoUtils;

public class PageActivityCallbacks extends ActivityCallbacksAdapter {

	/**
	 * Shared tracker whose public fields this class writes directly; PageFragmentCallbacks writes
	 * to the same instance.
	 */
	public final PagePathTracker tracker;

	public PageActivityCallbacks(final PagePathTracker tracking) {
		this.tracker = tracking;
	}

	@Override
	public void afterActivityCreate(final Activity activity, final Bundle savedInstanceState) {
		// The tracker is updated before the chained adapter is called, so nextCallbacks already
		// sees the new state; every override follows this order of own work first, then forwarding
		// with the same arguments.
		tracker.recordEvent(activity, "create");
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.afterActivityCreate(activity, savedInstanceState);
		}
	}

	@Override
	public void beforeActivityCreate(final Activity activity, final Bundle savedInstanceState) {
		// This is the two-argument name form, the same value updateCurrentPage stores as
		// currentPath, so visitedPages holds path-style names for activities.
		String pageName = DeviceInfoUtils.getPageName(activity, true);
		tracker.updateCurrentPage(activity);
		tracker.visitedPages.add(pageName);
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.beforeActivityCreate(activity, savedInstanceState);
		}
	}

	@Override
	public void afterActivityDestroy(final Activity activity) {
		tracker.recordEvent(activity, "destroy");
		// State is cleared only when the destroyed activity is the one whose hash
		// updateCurrentPage last stored; destroying any other activity leaves it untouched. Once
		// cleared, getCurrentPage and getCurrentPath return their fallback string.
		if (activity.hashCode() == tracker.activityHash) {
			tracker.activityHash = 0;
			tracker.currentPage = null;
			tracker.currentPath = null;
		}
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.afterActivityDestroy(activity);
		}
	}

	@Override
	public void beforeActivityDestroy(final Activity activity) {
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.beforeActivityDestroy(activity);
		}
	}

	@Override
	public void afterActivityResume(final Activity activity) {
		tracker.recordEvent(activity, "resume");
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.afterActivityResume(activity);
		}
	}

	@Override
	public void beforeActivityResume(final Activity activity) {
		tracker.updateCurrentPage(activity);
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.beforeActivityResume(activity);
		}
	}

	@Override
	public void afterActivityPause(final Activity activity) {
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.afterActivityPause(activity);
		}
	}

	@Override
	public void beforeActivityPause(final Activity activity) {
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.beforeActivityPause(activity);
		}
	}

	@Override
	public void afterActivityStart(final Activity activity) {
		tracker.startedCount += 1;
		// The first started activity moves the count from 0 to 1 and fires onForeground. Example:
		// A starts (1, fires), then B starts (2, nothing).
		if (tracker.startedCount == 1) {
			for (ForegroundListener listener : tracker.listeners) {
				listener.onForeground();
			}
		}
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.afterActivityStart(activity);
		}
	}

	@Override
	public void beforeActivityStart(final Activity activity) {
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.beforeActivityStart(activity);
		}
	}

	@Override
	public void afterActivityStop(final Activity activity) {
		tracker.startedCount -= 1;
		// Fires at zero or below. Example: with two started, the first stop gives 1 (nothing) and
		// the second gives 0 (onBackground).
		if (tracker.startedCount <= 0) {
			for (ForegroundListener listener : tracker.listeners) {
				listener.onBackground();
			}
		}
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.afterActivityStop(activity);
		}
	}

	@Override
	public void beforeActivityStop(final Activity activity) {
		if (tracker.nextCallbacks != null) {
			tracker.nextCallbacks.beforeActivityStop(activity);
		}
	}
}
