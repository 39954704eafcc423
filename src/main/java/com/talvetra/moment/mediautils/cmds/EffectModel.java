/*
 * Bundles the source path with picture and sound settings and converts the whole tree to and from
 * JSON with Gson. Gson reads and writes the private fields directly, so the nested classes need no
 * setters for the round trip.
 */
package com.talvetra.moment.mediautils.cmds;

import com.google.gson.Gson;

/**
 * One edit of a video: the source file, what is done to its picture and to its sound. It travels
 * to the video process as an effect command (its JSON form).
 */
public class EffectModel {

    private final String mediaPath;
    private final VideoEffects videoEffects;
    private final AudioEffects audioEffects;

    public EffectModel(String mediaPath, VideoEffects videoEffects, AudioEffects audioEffects) {
        this.mediaPath = mediaPath;
        this.videoEffects = videoEffects;
        this.audioEffects = audioEffects;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public VideoEffects getVideoEffects() {
        return videoEffects;
    }

    public AudioEffects getAudioEffects() {
        return audioEffects;
    }

    public static String toEffectCmd(EffectModel model) {
        return new Gson().toJson(model);
    }

    /**
     * A new Gson is made on each call, and malformed JSON makes Gson throw JsonSyntaxException,
     * which reaches the caller.
     */
    public static EffectModel fromEffectCmd(String cmd) {
        return new Gson().fromJson(cmd, EffectModel.class);
    }
}
