/*
 * Tracks the foreground Activity and the pages created, by listening to activity and fragment
 * lifecycle events. The singleton constructor registers both listeners. Activity create and resume
 * events store the current page in a PageHistory, which getPage, getPageClass and getPageTag read.
 * Activity names and fragment class names collect in createdPages until drainCreatedPages empties
 * it. A started-activity counter turns the first start and the last stop into onAppEnter and
 * onAppExit calls, and page names come from resolvePageName and getSecondaryPageName2, which ask
 * the strategy's provider and cache per Activity in weak maps.
 */
package com.mm.rifle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.monitor.lifecycle.ActivityCallbacksAdapter;
import app.monitor.lifecycle.ActivityLifecycleMonitor;
import app.monitor.lifecycle.FragmentCallbackRegistry;
import app.monitor.lifecycle.FragmentCallbacks;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public class PageTracker {
	/**
	 * The holder class delays construction, and so listener registration, until the first
	 * getInstance call.
	 */
	public static class InstanceHolder {
		public static final PageTracker instance = new PageTracker();
	}
	/**
	 * For each activity, first caches the simple-name variant from resolvePageName and second the
	 * full-name variant.
	 */
	public static Map<Activity, Pair2<String, String>> pageNames = null;
	public static Map<Activity,String> secondaryPageNames = null;
	public Set<String> createdPages = new HashSet<String>();
	public PageHistory history = new PageHistory();
	public boolean recordPageHistory;
	public Set<AppStateListener> listeners;
	/**
	 * Holds the latest created or resumed activity. tag is its full resolved page name, pageName
	 * its simple class name, className the provider's secondary name, and activityHashCode
	 * identifies it for the destroy check.
	 */
	public static class PageHistory {
		public String tag, className, pageName;
		public Integer activityHashCode;
		public void clear() {
			activityHashCode = null;
			tag = pageName = className = null;
		}
		public void setTag(String str) {
			tag = str;
		}
		public void setActivityHashCode(Integer hashCode) {
			this.activityHashCode = hashCode;
		}
		public void setClassName(String classname) {
			this.className = classname;
		}
		public void setPageName(String pageName) {
			this.pageName = pageName;
		}
	}
	public PageTracker() {
		UserStrategy strategy = RifleConfig.strategy;
		// Read once at construction, so later strategy changes do not turn history logging on or
		// off.
		recordPageHistory = strategy != null && strategy.isRecordPageHistory();
		ActivityLifecycleMonitor.addListener(new ActivityCallbacksAdapter() {
			// Counts activities between start and stop; 0 means the app is in the background.
			public int started = 0;
			@Override
			public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {
				String tag= resolvePageName(activity, false);
				history.setActivityHashCode(activity.hashCode());
				history.setTag(tag);
				history.setPageName(activity.getClass().getSimpleName());
				history.setClassName(getSecondaryPageName2(activity));
				try {
					// createdPages is a set, so a page created twice is reported once per drain.
					createdPages.add(tag);
				} catch(Throwable t) {
					Logger.printError("Rifle", t);
				}
			}
			@Override
			public void afterActivityCreate(Activity activity, Bundle savedInstanceState) {
				if (recordPageHistory) {
					RifleLog.i("Rifle", "%s(%d)  Created",
							resolvePageName(activity, false),
							activity.hashCode());
				}}
			@Override
			public void beforeActivityResume(Activity activity) {
				String tag= resolvePageName(activity, false);
				history.setActivityHashCode(activity.hashCode());
				history.setTag(tag);
				history.setPageName(activity.getClass().getSimpleName());
				history.setClassName(getSecondaryPageName2(activity));
			}
			@Override
			public void afterActivityResume(Activity activity) {
				if (recordPageHistory) {
					RifleLog.i("Rifle", "%s(%d)  Resumed",
							resolvePageName(activity, false),
							activity.hashCode());
				}}
			@Override
			public void afterActivityPause(Activity activity) {
				if (recordPageHistory) {
					RifleLog.i("Rifle", "%s(%d)  Paused",
							resolvePageName(activity, false),
							activity.hashCode());
				}}
			@Override
			public void afterActivityDestroy(Activity activity) {
				Integer activityHashCode = history.activityHashCode;
				// Only the destroy of the activity held in history resets it; destroying an older
				// activity leaves the current page as it is.
				if (Objects.equals(activityHashCode, activity.hashCode())) {
					history.clear();
					history.setTag("Background");
					history.setPageName("Background");
				}
				if (recordPageHistory) {
					RifleLog.i("Rifle", "%s(%d)  Destroyed",
							resolvePageName(activity,false),
							activity.hashCode());
				}}
			@Override
			public void afterActivityStart(Activity activity) {
				started++;
				// Example: A starts (1, enter), B starts (2), A stops (1), B stops (0, exit);
				// switching between activities fires neither event.
				if (started == 1) {
					if (recordPageHistory) {
						RifleLog.i("Rifle", "AppEnter");
					}
					Set<AppStateListener> listeners= PageTracker.this.listeners;
					if(listeners != null) {
						for (AppStateListener l: listeners) {
							l.onAppEnter();
						}}}}
			@Override
			public void afterActivityStop(Activity activity) {
				started--;
				if (started == 0) {
					if (recordPageHistory) {
						RifleLog.i("Rifle", "AppExit");
					}
					Set<AppStateListener> listeners= PageTracker.this.listeners;
					if(listeners != null) {
						for (AppStateListener l: listeners) {
							l.onAppExit();
						}}}}
		});
		FragmentCallbacks fragmentCallbacks = new FragmentCallbacks() {
			// Keeps the AndroidX ReportFragment out of history logging, though it is still added
			// to createdPages.
			public final boolean isLoggable(String name) {
				return !name.contains("androidx.lifecycle.ReportFragment");
			}
			public void onFragmentCreated(Object fragmentManager, Object fragment, Bundle savedInstanceState) {
				if (fragment == null) return;
				String name = fragment.getClass().getName();
				try {
					createdPages.add(name);
				} catch(Throwable t) {
					Logger.printError("Rifle", t);
				}
				if (recordPageHistory && isLoggable(name)) {
					RifleLog.i("Rifle", "%s(%d)  Created", name, fragment.hashCode());
				}}
			public void onFragmentPaused(Object fragmentManager, Object fragment)  {
				if (!recordPageHistory) return;
				if (fragment == null) return;
				String name = fragment.getClass().getName();
				if (!isLoggable(name)) return;
				RifleLog.i("Rifle", "%s(%d)  Paused", name, fragment.hashCode());
			}
			public void onFragmentResumed(Object fragmentManager, Object fragment)  {
				if (!recordPageHistory) return;
				if (fragment == null) return;
				String name = fragment.getClass().getName();
				if (!isLoggable(name)) return;
				RifleLog.i("Rifle", "%s(%d)  Resumed", name, fragment.hashCode());
			}
			public void onFragmentDestroyed(Object fragmentManager, Object fragment) {
				if (!recordPageHistory) return;
				if (fragment == null) return;
				String name = fragment.getClass().getName();
				if (!isLoggable(name)) return;
				RifleLog.i("Rifle", "%s(%d)  Destroyed", name, fragment.hashCode());
			}
		};
		// Fragment events arrive through this shared registry list.
		FragmentCallbackRegistry.callbacks.add(fragmentCallbacks);
	}
	public static PageTracker getInstance() {
		return InstanceHolder.instance;
	}
	public String getPage() {
		return history.pageName;
	}
	public String getPageClass() {
		return history.className;
	}
	public String getPageTag() {
		return history.tag;
	}
	/**
	 * Returns a snapshot and empties the set; returns null if the copy throws.
	 */
	public String[] drainCreatedPages() {
		String[] plist= null;
		try {
			plist= createdPages.toArray(new String[0]);
			createdPages.clear();
		} catch (Throwable t) {
			Logger.printError("Rifle", t);
		}
		return plist;
	}
	/**
	 * A null listener is ignored; the set is created lazily and holds each listener once.
	 */
	public void addListener(AppStateListener listener) {
		if (listener == null) {
			return;
		} else if (listeners == null) {
			listeners = new HashSet<PageTracker.AppStateListener>();
		}
		listeners.add(listener);
	}
	public interface AppStateListener {
		void onAppExit();
		void onAppEnter();
	}
	public static String pageNameOf(Activity activity, boolean forceTarget) {
		return resolvePageName(activity, forceTarget);
	}
	public static String pageTitleOf(Activity activity) {
		return getSecondaryPageName2(activity);
	}
	/**
	 * Example for com.x.MainActivity with no provider name: true returns "MainActivity", false
	 * returns "com.x.MainActivity". When false, a provider name equal to the simple name is
	 * widened to the full name, while another name such as "Home" is kept. Each variant is
	 * computed once per activity and then served from pageNames.
	 */
	public static String resolvePageName(Activity activity, boolean forceSimpleClassName) {
		Pair2<String, String> pair = null;
		// The first call only creates the map, since there is nothing to look up yet.
		if (pageNames == null) {
			pageNames = new WeakHashMap<>();
		} else {
			pair = pageNames.get(activity);
			if (pair != null) {
				if (forceSimpleClassName && pair.first != null) {
					return pair.first;
				}
				if (!forceSimpleClassName && pair.second != null) {
					return pair.second;
				}}}
		String pageName = null;
		UserStrategy strategy = RifleConfig.strategy;
		if (strategy != null && strategy.getPageNameProvider() != null) {
			pageName = strategy.getPageNameProvider().getPageName(activity);
		}
		Class<? extends Activity> clz= activity.getClass();
		String simpleName = clz.getSimpleName();
		String className = clz.getName();
		if (forceSimpleClassName) {
			if (TextUtils.isEmpty(pageName)) {
				pageName = simpleName;
			}
		} else {
			if (TextUtils.isEmpty(pageName)) {
				pageName = className;
			} else if (simpleName.equals(pageName)) {
				pageName = className;
			}
		}
		if (pair == null) {
			pair = new Pair2<String, String>();
		}
		if (forceSimpleClassName) {
			pair.first = pageName;
		} else {
			pair.second = pageName;
		}
		pageNames.put(activity, pair);
		return pageName;
	}
	/**
	 * Returns the provider's secondary name, or null without a strategy or provider. Only non-null
	 * results are cached, so a null result is asked for again on the next call.
	 */
	public static String getSecondaryPageName2(Activity activity) {
		if (secondaryPageNames == null) {
			secondaryPageNames = new WeakHashMap<>();
		} else {
			String pageTitle = secondaryPageNames.get(activity);
			if (pageTitle != null) {
				return pageTitle;
			}}
		UserStrategy strategy = RifleConfig.strategy;
		if (strategy != null && strategy.getPageNameProvider() != null) {
			String name = strategy.getPageNameProvider().getSecondaryPageName(activity);
			if (name != null) {
				secondaryPageNames.put(activity, name);
			}
			return name;
		}
		return null;
	}
}
