package gallery.view

/**
 * Desc: Actions for reloading the gallery and passing on selected paths.
 */
interface GalleryActions {
    fun reload()

    /**
     * Passes on paths chosen by the user rather than loaded ones.
     */
    fun selectPaths(paths: List<String>)

    /**
     * Sets the handler that receives the resulting file paths together with a flag.
     */
    fun setResultListener(onResult: (List<String>, Boolean) -> Unit)
}
