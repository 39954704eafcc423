package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiRoleProfile

/**
 * Holds one role and one target path, so each instance serves a single download.
 */
class RoleImageLoader(
    private val taskProcessor: DressActionTask,
    private val roleInfo: ApiRoleProfile,
    private val roleImagePath: String
) {
    /**
     * Downloads the image at the url of [roleInfo] into [roleImagePath].
     */
    suspend operator fun invoke() = taskProcessor.download(roleInfo.url, roleImagePath)
}
