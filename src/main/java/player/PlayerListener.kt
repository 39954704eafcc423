package player

/**
 * Playback events delivered to the UI.
 */
interface PlayerListener {
    fun onPrepared()


    /**
     * 播放出错的回调
     * @param title 当前媒体的uri
     * @param message 出错原因
     *
     */
    fun onError(error: Exception, title: String?, message: String?)


    /**
     * 正在加载
     *
     * @param value 是否正在加载
     */
    fun onLoadingChanged(value: Boolean)

    fun onCompletion()


    /**
     * 播放状态改变的回调
     * @param value 是否正在播放
     *
     */
    fun onPlayingChanged(value: Boolean)

}
