/*
 * Describes one downloadable resource; the zip path defaults to the unzip path plus ".zip".
 */
package app.download

data class ResourceConfig(
    val id: String,
    val md5: String,
    /**
     * 资源解压路径
     */
    val unzipDirPath: String,
    /**
     * 资源下载路径
     */
    val zipPackagePath: String = "$unzipDirPath.zip",
    val priority: Int = Priority2.NORMAL.nice,
)
