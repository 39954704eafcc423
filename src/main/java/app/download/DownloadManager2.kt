package app.download

class DownloadManager2: ListenerHolder() {

    /**
     * Created on first access only.
     */
    private val downloadUtil by lazy(DownloadUtilFactory)
}
