package gallery.view

/**
 * Desc: Implemented by views that can show a loading state.
 */
interface LoadingAware {
    /**
     * Called with true while content is loading and false once it is shown.
     */
    fun setLoading(loading: Boolean)
}
