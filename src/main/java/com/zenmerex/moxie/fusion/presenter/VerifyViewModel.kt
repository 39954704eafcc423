/*
 * Decides whether the photo chosen for fusion has passed verification, keeping the chosen paths,
 * the pick type and already verified guids in SavedStateHandle. Paths map to upload guids through
 * ImageUploadManager's cache. A guid counts as verified when it is in the saved list or in
 * VerifyCacheRepository, and repository hits are copied into the saved list. setVerifyPaths has to
 * run first, or the path-based checks, needsVerify and fetchVerifyInfo take their null-path
 * branches.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.mm.mmutil.StringUtils
import app.cache.store.VerifyCacheRepository
import app.fusion.api.FusionApi
import app.editor.template.FusionServiceProvider
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.storage.sp.KV
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.bean.VerifyInfo
import com.zenmerex.moxie.fusion.manager.ImageUploadManager

class VerifyViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    companion object {
        private const val STATE_GUID = "verified_guid"
        private const val STATE_PATH = "verify_path"
        private const val STATE_SOURCE_PATH = "source_path"
        private const val STATE_PATH_TYPE = "pic_type"
    }

    private val fusionService: FusionApi by lazy(FusionServiceProvider)

    fun isGuidVerified(guid: String): Boolean {
        val guids = savedState.get<ArrayList<String>>(STATE_GUID)
        val contains = guids?.contains(guid) ?: false
        if (contains) {
            return true
        }
        // A repository hit is appended to the saved list so later checks for that guid skip the
        // repository. It is only added after the saved list missed it, so this path adds no
        // duplicates.
        return VerifyCacheRepository.hasGuid(guid).also {
            if (it) {
                // cache guid
                (savedState.get<ArrayList<String>>(STATE_GUID) ?: ArrayList<String>()).run {
                    add(guid)
                    savedState[STATE_GUID] = this
                }
            }
        }
    }

    fun isCurrentPathVerified(): Boolean {
        val path = getVerifyPath() ?: return false
        // An empty verify path, or a missing or empty source path, counts as verified. Otherwise
        // the answer depends on the path having a cached guid.
        return if (StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(savedState.get<String>(STATE_SOURCE_PATH))) {
            true
        } else {
            val guid = ImageUploadManager.getCacheGuidByPath(path)?.guid
            guid?.let {
                return isGuidVerified(it)
            }
            return false
        }
    }

    /**
     * Has no empty-path shortcut: a path without a cached guid is unverified.
     */
    fun isPathVerified(verifyPath: String): Boolean = ImageUploadManager.getCacheGuidByPath(verifyPath)?.guid?.let {
        isGuidVerified(it)
    } ?: false

    fun getVerifyPath(): String? = savedState[STATE_PATH]

    fun setVerifyPaths(verifyPath: String, sourcePath: String, picType: Int) {
        savedState[STATE_PATH] = verifyPath
        savedState[STATE_SOURCE_PATH] = sourcePath
        savedState[STATE_PATH_TYPE] = picType
    }

    /**
     * Returns true when the current path is already verified, and false once the stored shot_count
     * is 2 or more. With no token, path or cached guid it returns true without a request. Example:
     * shot_count 1 and a guid is found, so the server's needVerify() answer is inverted and
     * returned.
     */
    suspend fun needsVerify(token: String?): Boolean {
        if (isCurrentPathVerified()) {
            return true
        }

        val shotCount = KV.getAppInt("shot_count", 0)
        if (shotCount >= 2) {
            return false
        }

        if (token == null) {
            return true
        }

        val path = getVerifyPath() ?: return true
        val guid = ImageUploadManager.getCacheGuidByPath(path)?.guid ?: return true

        return try {
            val checkResult = fusionService.getPhotoVerifyStatus(token, guid)
            !checkResult.data.needVerify()
        } catch (e: Throwable) {
            // Any failure of the status request is passed to the shared handler and answered with
            // true.
            BaseSubscriber.SimpleResultHandler.handleException(e)
            true
        }
    }

    suspend fun fetchVerifyInfo(): VerifyInfo? {
        if (getVerifyPath() == null) {
            return null
        }
        return try {
            val path = getVerifyPath()!!
            // The saved pick type is used, or the gallery code when none was stored.
            val type = savedState[STATE_PATH_TYPE] ?: ImagePickType.TYPE_GALLERY.code
            var guid = ImageUploadManager
                    .getGuidOb(path, type, "editor")
                    .blockingFirst()
            fusionService.getVerifyToken(guid).data
        } catch (e: Exception) {
            // Failures from the guid lookup or the token request are passed to the shared handler
            // and yield null.
            BaseSubscriber.SimpleResultHandler.handleException(e)
            null
        }
    }
}
