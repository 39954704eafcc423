/*
 * Abstract ITask base that keeps a caller-supplied type and id, so subclasses only add the
 * remaining ITask behaviour.
 */
package com.galravan.photon.baseim.im;

import androidx.annotation.NonNull;

public abstract class SendTask implements ITask {

    public final static int TASK_TYPE_SUCCESSION = 0;
    public final static int TASK_TYPE_SUCCESSION_LONG = 1;
    public final static int TASK_TYPE_ASYNC = 2;

    public int type;

    /**
     * Left as "Default" by the one-argument constructor, so every task built that way shares this
     * id.
     */
    public String taskId = "Default";

    public SendTask(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String getId() {
        return taskId;
    }

    @Override
    public int getType() {
        return type;
    }

    public SendTask(int type, @NonNull String taskId) {
        this.type = type;
        this.taskId = taskId;
    }


}
