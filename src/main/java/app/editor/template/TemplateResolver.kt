/*
 * Resolves templates by id, preferring TemplateRegistry's static entries over
 * TemplateResourceManager. It also offers helpers that load a bitmap or read an image size from a
 * path, and both return null for invalid files.
 */
package app.editor.template

import android.graphics.Bitmap
import android.util.Size
import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.UIUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 模板解析：根据模板 id 查找模板，并提供图片位图与尺寸的读取
 */
object TemplateResolver {
    /** 根据路径加载 Bitmap，文件无效时返回 null */
    fun loadBitmap(path: String): Bitmap? {
        if (!path.isValidFile()) return null
        return path.decodeBitmap()
    }

    // 预览最大尺寸：屏幕宽高较小者，且不超过 1920
    private val MaxPreviewSizeLambda = lazy { minOf(1920, minOf(UIUtil.getScreenWidth(), UIUtil.getScreenHeight())) }

    /** 获取图片尺寸，文件无效时返回 null */
    fun getImageSize(bgPath: String): Size? {
        if (!bgPath.isValidFile()) return null
        val size = ImageUtil.getImgSize(bgPath)
        // The getImgSize result is read as width at index 0 and height at index 1.
        return Size(size[0], size[1])
    }

    /** 根据模板 id 解析：优先静态注册，否则从资源管理器加载 */
    fun resolve(templateId: String, resUrl: String?): TemplateItem? {
        TemplateRegistry.findTemplate(templateId)?.let { return it }
        return TemplateResourceManager.getLoadedTemplate(templateId, resUrl)
    }

    /** 挂起版解析：未静态注册且有 resUrl 时在 IO 线程加载 */
    suspend fun resolveSuspend(templateId: String, resUrl: String?): TemplateItem? {
        TemplateRegistry.findTemplate(templateId)?.let { return it }
        // Unlike resolve, a null resUrl returns null without asking the resource manager, and
        // resolveTemplate runs on the IO dispatcher.
        return resUrl?.let {
            withContext(Dispatchers.IO) {
                TemplateResourceManager.resolveTemplate(templateId, it)
            }
        }
    }
}
