package player

/**
 * 播放器配置
 *
 * @property autoPlay 自动播放
 * @property repeatable 重复播放
 * @property speed 播放速度
 * @property resetPositionWhenEnd 播放完自动把当前位置设回0
 * @property playWhenResume 从后台返回后,继续播放
 */
data class PlayerConfig(val autoPlay: Boolean, val repeatable: Boolean, val speed : Float = 1f, val resetPositionWhenEnd : Boolean = true, val playWhenResume : Boolean = false)
