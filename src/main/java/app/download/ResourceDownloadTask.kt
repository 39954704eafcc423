/*
 * Declares a ResourceTaskBase built from resourceId that also holds a ResourceConfig and a
 * uniqueId.
 */
package app.download

class ResourceDownloadTask(
    private val resourceId: String,
    private val target: ResourceConfig,
    private val uniqueId: String
) : ResourceTaskBase(resourceId)
