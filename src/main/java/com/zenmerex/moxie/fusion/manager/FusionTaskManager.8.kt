package com.zenmerex.moxie.fusion.manager

import android.text.TextUtils
import androidx.lifecycle.LifecycleObserver
import app.kit.core.android.res.AppRes
import app.shared.core.io.AppIoConfigs
import app.shared.core.net.api.BaseApiException
import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.KeyPoint
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams
import com.zenmerex.pep.R
import com.welnotec.FileUtil
import java.io.Serializable

// This file holds one section of the manager class: the storage adapters for
// dress and face fusion tasks, the result and task info holders, and the cache
// cleaner. Members used here but declared in the remaining sections:
// private val dressActionFusionTaskDBHelper: DressActionFusionTaskDBHelper
// private val fusionTaskDBHelper: FusionTaskDBHelper
class FusionTaskManager : LifecycleObserver {

    companion object CacheCleaner {
        /**
         * 24 h in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
         */
        private const val TASK_EXPIRED_TIME = 24 * 60 * 60 * 1000L

        @JvmStatic
        fun clearCaches() {
            // Empties the makeup result cache directory; clothing and action outputs follow. This
            // touches only files, not the task database rows.
            FileUtil.delAllFile(AppIoConfigs.getMakeupResultCacheDir().absolutePath)

            FileUtil.delAllFile(AppIoConfigs.getClothTaskResultCacheDir().absolutePath)

            FileUtil.delAllFile(AppIoConfigs.getActionOutputCacheDir().absolutePath)
        }
    }

    data class MakeupResultInfo(
        val taskId: String?,
        val transform: FloatArray,
        val keyPoint: KeyPoint
    ) : Serializable

    data class ActionVideo(val videoGuid: String?, val videoUrl: String) : Serializable

    data class DressActionResultInfo(
        val taskId: String?,
        val actionVideos: List<ActionVideo>,
        val pipVideos: List<ActionVideo>?,
        val tailVideo: ActionVideo?
    ) : Serializable

    data class CachedTaskInfo(val vip: Boolean?, val taskId: String, val createTime: Long) {
        // Two cached infos are the same task when their task ids match.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as CachedTaskInfo
            // TextUtils.equals treats two nulls as equal and returns false when only one side is
            // null.
            if (!TextUtils.equals(taskId, other.taskId)) return false
            return true
        }

        override fun hashCode(): Int {
            // Must stay consistent with equals: only taskId feeds the hash.
            return taskId.hashCode()
        }
    }

    data class ClothesResultInfo(val taskId: String?, val guid: String) : Serializable

    /**
     * Carries error code 160204 with a localized message from resources.
     */
    class ServerResponseInvalidException :
        BaseApiException(160204, AppRes.getString(R.string.server_response_invalid))

    /**
     * The message names the failing url and keeps the original cause, which may be null.
     */
    class DownloadFailedException(throwable: Throwable?, url: String) :
        Exception("download $url failed", throwable)

    interface TaskStorage<Key>

    inner class FaceTaskStorage : TaskStorage<FaceFusionInfo> {
        /**
         * All storage methods synchronize on the storage instance, so calls through one instance
         * are serialized; separate instances of the same storage class do not lock each other out.
         */
        @Synchronized
        fun get(key: FaceFusionInfo): CachedTaskInfo? {
            val data = fusionTaskDBHelper.query(
                key.sourceGuid,
                key.targetGuid,
                key.makeupParams.fusionType,
                key.makeupParams.eyelid,
                key.makeupParams.eyebrow,
                key.faceIndex
            )
            data?.run {
                // createTime here is an expiry moment: the stored creation timestamp plus
                // TASK_EXPIRED_TIME, so a row created at 1,000 ms yields 86,401,000 ms. The dress
                // storage below passes the raw creation time, so callers must not treat createTime
                // the same way for both kinds.
                return CachedTaskInfo(vip, taskId, createTimestamp + TASK_EXPIRED_TIME)
            }
            return null
        }

        @Synchronized
        fun remove(key: FaceFusionInfo) {
            fusionTaskDBHelper.delete(
                key.sourceGuid,
                key.targetGuid,
                key.makeupParams.fusionType,
                key.makeupParams.eyelid,
                key.makeupParams.eyebrow,
                key.faceIndex
            )
        }

        @Synchronized
        fun put(key: FaceFusionInfo, taskInfo: CachedTaskInfo) {
            fusionTaskDBHelper.insert(
                key.sourceGuid,
                key.targetGuid,
                key.makeupParams.fusionType,
                key.makeupParams.eyelid,
                key.makeupParams.eyebrow,
                key.faceIndex,
                taskInfo
            )
        }

        @Synchronized
        fun removeByTaskId(taskId: String) {
            fusionTaskDBHelper.deleteByTaskId(taskId)
        }

        @Synchronized
        fun clear() {
            // Clears every face and dress task row in the shared helper, because both storages
            // delegate clear to the same helper.
            fusionTaskDBHelper.clear()
        }

    }

    inner class DressTaskStorage : TaskStorage<DressFusionInfo> {
        @Synchronized
        fun get(key: DressFusionInfo): CachedTaskInfo? {
            // Dress lookups go through the same helper as face tasks, using a four-field overload
            // keyed by source, dress id, headdress and body index; the clip id is not part of this
            // key.
            val data = fusionTaskDBHelper.query(
                key.sourceGuid,
                key.targetDressId,
                key.params.headdress,
                key.bodyIndex
            )
            data?.run {
                // Unlike the face storage, no expiry offset is added; createTime is the stored
                // creation timestamp as is.
                return CachedTaskInfo(vip, taskId, createTimestamp)
            }
            return null
        }

        @Synchronized
        fun remove(key: DressFusionInfo) {
            fusionTaskDBHelper.delete(
                key.sourceGuid,
                key.targetDressId,
                key.params.headdress,
                key.bodyIndex
            )
        }

        @Synchronized
        fun put(key: DressFusionInfo, taskInfo: CachedTaskInfo) {
            fusionTaskDBHelper.insert(
                key.sourceGuid,
                key.targetDressId,
                key.params.headdress,
                key.bodyIndex,
                taskInfo
            )
        }

        @Synchronized
        fun removeByTaskId(taskId: String) {
            fusionTaskDBHelper.deleteByTaskId(taskId)
        }

        @Synchronized
        fun clear() {
            fusionTaskDBHelper.clear()
        }
    }

    /**
     * Action tasks live in their own helper and are keyed additionally by clip id and action id,
     * so they never collide with plain dress tasks. This storage has no get.
     */
    inner class DressActionTaskStorage : TaskStorage<DressFusionInfo> {

        @Synchronized
        fun put(key: DressFusionInfo, taskInfo: CachedTaskInfo) {
            dressActionFusionTaskDBHelper.insert(
                key.sourceGuid,
                key.targetDressId,
                key.targetClipId,
                key.params.actionId,
                key.params.headdress,
                key.bodyIndex,
                taskInfo
            )
        }

        @Synchronized
        fun remove(key: DressFusionInfo) {
            dressActionFusionTaskDBHelper.delete(
                key.sourceGuid,
                key.targetDressId,
                key.targetClipId,
                key.params.actionId,
                key.params.headdress,
                key.bodyIndex
            )
        }

        @Synchronized
        fun removeByTaskId(taskId: String) {
            dressActionFusionTaskDBHelper.deleteByTaskId(taskId)
        }

        @Synchronized
        fun clear() {
            dressActionFusionTaskDBHelper.clear()
        }

    }


    data class FaceFusionInfo(
        val sourceGuid: String,
        val targetGuid: String,
        val makeupParams: MakeupFusionParams,
        val faceIndex: Int = 0
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FaceFusionInfo
            // Key equality compares every field the storages pass to the helpers, plus the whole
            // makeupParams, so two keys that differ in any makeup parameter are distinct.
            if (!TextUtils.equals(sourceGuid, other.sourceGuid)) return false
            if (!TextUtils.equals(targetGuid, other.targetGuid)) return false
            if (faceIndex != other.faceIndex) return false
            // Relies on MakeupFusionParams having value equality; its hashCode is used likewise
            // below.
            if (makeupParams != other.makeupParams) return false
            return true
        }

        override fun hashCode(): Int {
            // Standard 31-multiplier combination over the same fields equals compares, keeping
            // equal keys with equal hashes.
            var result = sourceGuid.hashCode()
            result = 31 * result + targetGuid.hashCode()
            result = 31 * result + faceIndex
            result = 31 * result + makeupParams.hashCode()
            return result
        }
    }

    data class DressFusionInfo(
        val sourceGuid: String,
        val targetDressId: String,
        val targetClipId: String,
        val params: DressFusionParams,
        val bodyIndex: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as DressFusionInfo
            if (!TextUtils.equals(sourceGuid, other.sourceGuid)) return false
            if (!TextUtils.equals(targetDressId, other.targetDressId)) return false
            if (!TextUtils.equals(targetClipId, other.targetClipId)) return false
            // Relies on DressFusionParams having value equality and a matching hashCode.
            if (params != other.params) return false
            return bodyIndex == other.bodyIndex
        }

        override fun hashCode(): Int {
            var result = sourceGuid.hashCode()
            result = 31 * result + targetDressId.hashCode()
            result = 31 * result + targetClipId.hashCode()
            result = 31 * result + params.hashCode()
            // Same fields as equals, in the same 31-multiplier scheme.
            result = 31 * result + bodyIndex.hashCode()
            return result
        }
    }
}
