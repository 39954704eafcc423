/*
 * Builds the leak-detection pipeline in its constructor. It creates the LeakWatcher, hooks
 * foreground changes and activity destruction into PagePathTracker, and adds fragment callbacks
 * when fragment monitoring is configured. It then installs LeakResultHandler, which fans detected
 * leaks out to listeners added through addListener.
 */
package com.galravan.radar.memory.leak;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.memory.leak.bean.LeakPayload;

import app.monitor.lifecycle.FragmentCallbackRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存泄露模块
 */
public class LeakModule implements ILeakModule {
    /**
     * watchedReference 用于检测被引用的对象 需要将其回收导弱引用去
     * object 是对象的一个标识 用于后期上报
     */
    public final LeakWatcher<LeakPayload> leakWatcher;

    public List<Listener> listeners = null;

    public LeakModule() {
        // Immediate analysis, meaning analysis waits for the app to exit, is on exactly when
        // foreground leak analysis is off in the config.
        leakWatcher = new LeakWatcher<LeakPayload>(!Radar.config.isAnalyzeLeakForeground());
        PagePathTracker pathTracker = PagePathTracker.getInstance();
        AppForegroundListener foregroundListener = new AppForegroundListener(this);
        pathTracker.listeners.add(foregroundListener);
        // nextCallbacks is a single field, so this assignment replaces whatever callback was held
        // there.
        pathTracker.nextCallbacks = new ActivityDestroyWatcher(this);
        if (Radar.config.isMonitorFragment()) {
            FragmentDestroyWatcher fragmentDestroyWatcher = new FragmentDestroyWatcher(this);
            FragmentCallbackRegistry.callbacks.add(fragmentDestroyWatcher);
        }
        leakWatcher.listener = new LeakResultHandler(this);
    }

    @Override
    public void addListener(Listener listener) {
        // A null listener is ignored, and equal listeners are added only once. The list is created
        // lazily and stays null until the first add, which LeakResultHandler treats as no
        // listeners.
        if (listener == null) return;
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void start() {

    }
}
