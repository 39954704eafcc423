/*
 * Holds one video's path, an optional music track with start and end milliseconds, effects and two
 * percentages; equality depends only on a non-empty path.
 */
package com.mm.mediasdk.videoprocess;

import android.text.TextUtils;

import com.talvetra.moment.mediautils.cmds.VideoEffects;
import com.mm.mmutil.StringUtils;

public class MoVideo {

    /**
     * 视频路径
     */
    public String path;

    /**
     * 音乐路径
     */
    public String musicPath;

    /**
     * 音乐开始毫秒
     */
    public int musicStartMillTime = 0;

    /**
     * 音乐结束播放毫秒
     */
    public int musicEndMillTime = 0;

    public VideoEffects videoEffects;


    public int osPercent = 100;

    public int psPercent = 0;


    @Override
    public boolean equals(Object o) {
        // An instance with an empty or null path equals nothing, not even itself.
        return (o instanceof MoVideo)
                && (StringUtils.notEmpty(path) && path.equals(((MoVideo) o).path));
    }

    /**
     * 判断是否设置了音乐
     */
    public boolean hasMusic() {
        return !TextUtils.isEmpty(musicPath);
    }
}
