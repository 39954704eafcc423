package com.tellavo.zao.recorder.beautypanel.view

public interface RecorderLevelSeekBarListener {
    /**
     *  进度更新回调
     *  @param levelPos 等级位置
     *  @param progressVal 校准后的进度值
     */
    fun onProcessUpdate(levelPos: Int, progressVal: Int)
}
