/*
 * Base listener with empty bodies, so subclasses override only the callbacks they need; it also
 * adds repeat, video-size and stopped hooks beyond PlayerListener.
 */
package player

abstract class PlayerListenerAdapter : PlayerListener{

    override fun onPrepared() {

    }


    open fun setRepeatable(value: Boolean) {

    }
    override fun onPlayingChanged(value: Boolean){

    }
    /**
     * 播放出错的回调
     * @param title 当前媒体的uri
     * @param message 出错原因
     *
     */
    override fun onError(error :Exception, title: String?, message: String?) {

    }
    override fun onLoadingChanged(value: Boolean) {

    }

    open fun onVideoSizeChanged(width: Int, height: Int) {
    }

    open fun onStoppedChanged(value: Boolean) {
    }

    override fun onCompletion() {

    }
}
