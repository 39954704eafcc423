/*
 * Base class for monitoring kits. start rejects a second start, marks the kit running and then
 * calls the subclass's innerStart. recordLog hands entries to the shared log manager.
 */
package com.galravan.radar.core;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.log.RadarLogManager;

public abstract class Kit {
    public static final int TYPE_LAG = 1;
    public static final int TYPE_PAGE_SPEED = 2;// 页面打开和关闭耗时
    public static final int TYPE_ANR = 3;
    public static final int TYPE_MEMORY_ALERT = 4;
    public static final int TYPE_MEMORY_LEAK = 5;


    public boolean isRunning = false;

    public abstract int getType();// kit enable type

    public abstract void innerStart();// kit start inner

    public boolean isRunning() {
        return isRunning;
    }

    public final void recordLog(LogEntry log) {
        RadarLogManager.getInstance().addLog(log);
    }

    public final void start() {
        if (isRunning) {
            RadarLog.info(this.getClass().getSimpleName() + " 已经开启，不要重复开启!!!");
            return;
        }

        // The flag is set before innerStart, so a repeated start from inside innerStart is
        // rejected.
        isRunning = true;
        RadarLog.debug("start kit: " + this.getType());

        innerStart();
    }

    /**
     * Here it only clears the flag, so a later start runs innerStart again.
     */
    public void stop() {
        isRunning = false;
    }
}
