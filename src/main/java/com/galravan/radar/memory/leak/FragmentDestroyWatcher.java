/*
 * Watches fragments for leaks, typing them as Object and reaching them through reflection. When a
 * fragment that has a host activity is destroyed, it is queued on LeakWatcher. When a fragment's
 * view is destroyed, its root view is fetched with a reflected getView and watched as well. Both
 * paths tag the reference with a snapshot of the page path and the host activity's page name.
 */
package com.galravan.radar.memory.leak;

import android.view.View;

import app.monitor.lifecycle.FragmentCallbacks;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.galravan.radar.memory.leak.bean.LeakPayload;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;

public class FragmentDestroyWatcher extends FragmentCallbacks {
    public final LeakModule mLeakModule;

    public FragmentDestroyWatcher(LeakModule module) {
        this.mLeakModule = module;

    }

    @Override
    public void onFragmentDestroyed(Object fm, Object f) {
        // Fragments without a host activity are skipped, because the payload's page name is
        // derived from that activity.
        if (RadarLog.getFragmentActivity(f) == null) {
            return;
        }
        JSONArray jsonArray = PagePathTracker.getInstance().toJsonArray();
        LeakPayload leakPayload = new LeakPayload(jsonArray, DeviceInfoUtils.getPageName(
                RadarLog.getFragmentActivity(f), true));
        mLeakModule.leakWatcher.watch(f, leakPayload);
    }

    @Override
    public void onFragmentViewDestroyed(Object fm, Object f) {
        View fragmentView = null;
        if (f != null) {
            try {
                Class<?> fragmentcls = f.getClass();
                // Walks up to the first class whose simple name is exactly Fragment, so subclasses
                // resolve getView there. If no such ancestor exists the loop stops at Object, and
                // the lookup below throws NoSuchMethodException, which is logged.
                while (Object.class != fragmentcls && fragmentcls != null &&
                        !"Fragment".equals(fragmentcls.getSimpleName())) {
                    fragmentcls = fragmentcls.getSuperclass();
                }
                if (fragmentcls != null) {
                    Method getViewMethod = fragmentcls.getDeclaredMethod("getView");
                    // getView may return null when the fragment never created a view.
                    fragmentView = (View)getViewMethod.invoke(f);
                }
            } catch (NoSuchMethodException e) {
                RadarLog.error(e);
            } catch (IllegalAccessException e) {
                RadarLog.error(e);
            } catch (InvocationTargetException e) {
                RadarLog.error(e);
            }
        }
        // A missing view or a failed reflective lookup leaves nothing to watch.
        if (fragmentView == null) {
            return;
        }
        JSONArray jsonArray = PagePathTracker.getInstance().toJsonArray();
        LeakPayload leakPayload = new LeakPayload(jsonArray, DeviceInfoUtils.getPageName(
                RadarLog.getFragmentActivity(f), true));
        mLeakModule.leakWatcher.watch(fragmentView, leakPayload);
    }
}
