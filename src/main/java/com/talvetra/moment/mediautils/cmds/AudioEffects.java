/*
 * Groups the source track's volume with a list of background tracks inside an edit command. The
 * list starts empty when built with the constructor and is returned live, so callers add tracks
 * through the getter. The player code reads only its first entry.
 */
package com.talvetra.moment.mediautils.cmds;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound of the edit: the video's own sound at its volume, and the background tracks mixed in.
 */
public class AudioEffects {

    private AudioSource audioSource;
    private List<AudioBackground> audioBackgrounds = new ArrayList<>();

    public AudioEffects(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public List<AudioBackground> getAudioBackgrounds() {
        return audioBackgrounds;
    }

    /**
     * The sound track of a media file and its volume (1 is as it is, 0 silent).
     */
    public static class AudioSource {

        /**
         * No getter exposes the path, so it travels only in the command's JSON form; other code
         * reads just the volume through getRatio.
         */
        private final String path;
        private float ratio;

        public AudioSource(String path, float ratio) {
            this.path = path;
            this.ratio = ratio;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
