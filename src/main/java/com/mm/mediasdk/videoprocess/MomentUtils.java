/*
 * Builds EffectModel objects for editing. The video path serves as both the video source and the
 * first audio source at videoRatio, and the background-music variant adds one AudioBackground to
 * that same model.
 */
package com.mm.mediasdk.videoprocess;

import com.talvetra.moment.mediautils.cmds.AudioBackground;
import com.talvetra.moment.mediautils.cmds.AudioEffects;
import com.talvetra.moment.mediautils.cmds.EffectModel;
import com.talvetra.moment.mediautils.cmds.VideoCut;
import com.talvetra.moment.mediautils.cmds.VideoEffects;

import java.util.List;

/**
 * Builds the effect models of the video editor.
 */
public class MomentUtils {

    /**
     * The video with its own sound at videoRatio, kept to the cuts (all of it when null).
     */
    public static EffectModel newSimpleEffectModel(String videoPath, float videoRatio, List<VideoCut> videoCuts) {
        VideoEffects videoEffects = new VideoEffects();
        videoEffects.setVideoCuts(videoCuts);
        AudioEffects audioEffects = new AudioEffects(new AudioEffects.AudioSource(videoPath, videoRatio));
        return new EffectModel(videoPath, videoEffects, audioEffects);
    }

    /**
     * As newSimpleEffectModel, with the music from musicStart to musicEnd (ms) mixed in at musicRatio.
     */
    public static EffectModel newVideoAndBackgroundMusic(String videoPath, float videoRatio, String musicPath,
                                                         float musicRatio, long musicStart, long musicEnd,
                                                         List<VideoCut> videoCuts) {
        // Reuses the simple model, so the cuts and the original sound stay as set there.
        EffectModel model = newSimpleEffectModel(videoPath, videoRatio, videoCuts);
        // AudioBackground takes start and end before the ratio, unlike the parameter order of this
        // method.
        model.getAudioEffects().getAudioBackgrounds()
                .add(new AudioBackground(musicPath, musicStart, musicEnd, musicRatio));
        return model;
    }
}
