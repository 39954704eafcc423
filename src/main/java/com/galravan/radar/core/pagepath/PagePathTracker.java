/*
 * Singleton holding page-navigation state: the current activity's page name, path and hash, a
 * started-activity count, foreground listeners, visited page and fragment names, and a queue of
 * the 15 latest lifecycle events. Its private constructor registers PageActivityCallbacks and
 * PageFragmentCallbacks, which write into these public fields. Creation happens lazily on the
 * first getInstance call through the holder class.
 */
package com.galravan.radar.core.pagepath;

import android.app.Activity;

import app.monitor.lifecycle.ActivityCallbacksAdapter;
import app.monitor.lifecycle.ActivityLifecycleMonitor;
import app.monitor.lifecycle.FragmentCallbackRegistry;

import app.util.CommonUtils;

import com.galravan.radar.core.util.DeviceInfoUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagePathTracker {

	/**
	 * Hash of the activity last passed to updateCurrentPage; 0 means no activity is tracked.
	 */
	public int activityHash;

	public String currentPage;

	public String currentPath;

	public int startedCount = 0;

	public ActivityCallbacksAdapter nextCallbacks;

	public Set<ForegroundListener> listeners = new HashSet<>();

	/**
	 * Capacity 15 matches the size check in recordEvent, which polls the oldest entry so that
	 * offer has room.
	 */
	public ArrayBlockingQueue<JSONObject> recentEvents = new ArrayBlockingQueue<>(15);

	public Set<String> visitedPages = new HashSet<>();

	/**
	 * Copies the queue from head to tail, oldest event first; each element is a one-key object
	 * mapping event name to milliseconds.
	 */
	public JSONArray toJsonArray() {
		JSONArray jsonArray = new JSONArray();
		for (JSONObject event : recentEvents) {
			jsonArray.put(event);
		}
		return jsonArray;
	}

	public String getCurrentPath() {
		// Fallback returned while nothing is tracked, that is, before any create or resume, or
		// after the tracked activity is destroyed.
		return currentPath == null ? "DO_NOT_EXIT_ACTIVITY" : currentPath;
	}

	public String getCurrentPage() {
		return currentPage == null ? "DO_NOT_EXIT_ACTIVITY" : currentPage;
	}

	private PagePathTracker() {
		PageActivityCallbacks activityCallbacks = new PageActivityCallbacks(this);
		ActivityLifecycleMonitor.addListener(activityCallbacks);
		PageFragmentCallbacks fragmentCallbacks = new PageFragmentCallbacks(this);
		FragmentCallbackRegistry.callbacks.add(fragmentCallbacks);
	}

	public final void updateCurrentPage(Activity activity) {
		currentPage = DeviceInfoUtils.getPageName(activity);
		currentPath = DeviceInfoUtils.getPageName(activity, true);
		activityHash = activity.hashCode();
	}

	public final void recordEvent(Activity activity, String event) {
		if (activity == null) {
			return;
		}
		String currentPage = DeviceInfoUtils.getPageName(activity);
		// keep only the most recent events
		if (this.recentEvents.size() >= 15) {
			this.recentEvents.poll();
		}
		String simpleClassName = activity.getClass().getSimpleName();
		String evt;
		// Example: class Foo with page name "x.Bar" gives "Foo_x.Bar_resume". If the page name
		// already contains "Foo", the name is built by concatThreeStrings from the page name, "_"
		// and the event.
		if (!currentPage.contains(simpleClassName)) {
			evt = simpleClassName + "_" + currentPage + "_" + event;
		} else {
			evt = CommonUtils.concatThreeStrings(currentPage, "_", event);
		}
		JSONObject jsonObject = new JSONObject();
		// If put throws, the exception is only printed and the empty object is still queued.
		try {
			jsonObject.put(evt, System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		recentEvents.offer(jsonObject);
	}

	public static PagePathTracker getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The JVM initializes instance on first access to this class, and that also registers both
	 * callbacks.
	 */
	public static final class InstanceHolder {

		public static final PagePathTracker instance = new PagePathTracker();
	}
}
