/*
 * Rebuilds a FusionStatus from a Parcel by reading fields in a fixed order that must match the
 * writer exactly, because any shift misreads every later field. Each optional part is preceded by
 * an int tag, where 0 means null and any other value means data follows.
 */
package app.fusion.task

import android.os.Parcel
import android.os.Parcelable
import app.editor.template.FusionFlowState
import com.zenmerex.moxie.fusion.bean.QueueInfo
import com.zenmerex.moxie.fusion.manager.TaskInfo
import com.zenmerex.moxie.fusion.presenter.FusionStatus
import app.fusion.ui.MakeFailedMsgCreator
import java.util.HashMap

/**
 * Parcelable 手动实现：FusionStatus
 *
 * 按写入顺序读取字段，包括任务表、排队信息与失败信息。
 */
object FusionStatusCreator : Parcelable.Creator<FusionStatus> {
    override fun newArray(size: Int): Array<FusionStatus?>  = arrayOfNulls(size)

    override fun createFromParcel(p: Parcel): FusionStatus {
        val key = p.readString()
        // The state name must be non-null and match a FusionFlowState constant, otherwise the null
        // assertion or valueOf throws.
        val state = FusionFlowState.valueOf(p.readString()!!)
        val tips = p.readString()
        val processing = p.readInt()
        // A non-zero tag is followed by a second int, where non-zero means true. Tag 0 yields null
        // and reads nothing more.
        val authConfirm = p.readInt().let { tag ->
            when(tag) {
                0 -> null
                else ->p.readInt() != 0
            }
        }


        val mapSize = p.readInt()
        // The map is preceded by its size, and each of the mapSize entries is a non-null key
        // followed by a TaskInfo. A size of 0 gives an empty map.
        val isMap = HashMap<String, TaskInfo>(mapSize).apply {
            repeat(mapSize) {
                put(p.readString()!!, TaskInfo.CREATOR.createFromParcel(p))
            }
        }
        val infoMsg = p.readString()
        val hasProgressPercent = p.readInt() != 0
        val downloadPercent = p.readInt()
        val queue = p.readInt().let { tag ->
            when (tag) {
                0 -> null
                else -> QueueInfo.CREATOR.createFromParcel(p)
            }
        }

        val failMsg = p.readInt().let { tag ->
            when(tag){
                0 -> null
                else -> MakeFailedMsgCreator().createFromParcel(p)
            }
        }

        val timeConsume = p.readInt()
        val processPath = p.readInt()

        return FusionStatus(
            key, state, tips, processing, authConfirm,
            isMap, infoMsg, hasProgressPercent, downloadPercent,
            queue, failMsg, timeConsume, processPath,
        )
    }

}
