/*
 * Opens the app database through DbOpenHelper on the Robolectric application. It inserts one
 * FusionTask, changes three fields in memory, refreshes it, and checks that every value comes back
 * from the stored row.
 */
package com.zenmerex.moxie.db.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.DbOpenHelper;
import app.db.gen.DaoMaster;
import app.db.gen.DaoSession;
import app.db.gen.FusionTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stored fusion task reads back into the same entity: refresh overwrites unsaved changes. */
@RunWith(RobolectricTestRunner.class)
public class FusionTaskDaoTest {

    @Test
    public void refreshReadsStoredRowIntoEntity() {
        DaoSession session = new DaoMaster(new DbOpenHelper(RuntimeEnvironment.getApplication(), "moxie.db", null)
                .getWritableDatabase()).newSession();
        FusionTaskDao dao = session.fusionTaskDao;
        // A null id lets insert assign the row key; the last three arguments store the timestamp
        // 100 and vip true that are checked later.
        FusionTask task = new FusionTask(null, "task-1", 2, "guid-1", null, "dress-1", 1, 0, 0, 0, 3, 100L, true);
        long id = dao.insert(task);
        // insert writes the new key back into the entity, and refresh needs that key to find the
        // row.
        assertEquals(Long.valueOf(id), task.getId());

        task.taskId = "changed";
        task.vip = false;
        task.targetDressId = null;
        dao.refresh(task);

        assertEquals("task-1", task.taskId);
        assertTrue(task.vip);
        assertEquals("dress-1", task.targetDressId);
        // A field that was never touched still reads back unchanged after the refresh.
        assertEquals(Long.valueOf(100L), task.createTimestamp);
    }
}
