/*
 * Contract for a task the connection sends: a non-null id and a type.
 */
package com.galravan.photon.baseim.im;

import androidx.annotation.NonNull;

/** A task the IM connection sends: its id and how it runs (SendTask.TASK_TYPE_*). */
public interface ITask {

    @NonNull
    String getId();

    int getType();
}
