/*
 * Keeps one static MediaPlayer, and every public method except disableCodec is synchronized on the
 * class, so a start, pause or release can't interleave with another. startPlayForRecording
 * releases the old player and prepares a new one; only on success does it store the player and
 * issue the next id. pause, resume and stop act only when their id matches that id or is negative,
 * so a caller holding an old id can't touch a newer playback. seekPos and release ignore ids.
 * disableCodec scans the decoders and shares no state.
 */
package com.mm.mediasdk;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.galravan.mdlog.MDLog;

/**
 * The background music the recorder plays while a fragment records: one player at a time, named
 * by startUniqueId. A negative id means whatever is playing now.
 */
public class MusicUtils {

    private static final String TAG = "MusicUtils";

    /** The id of the playback startPlayForRecording began last; 0 before any. */
    public static long startUniqueId;

    private static MediaPlayer player;
    /**
     * Ids start at 1, so the 0 that startUniqueId holds before any playback is never issued.
     */
    private static long nextId = 1;

    private static boolean isCurrent(long id) {
        // Example: with startUniqueId 3, an id of 3 or -1 acts on the player and an id of 2 from
        // an earlier start does nothing; with no player, nothing matches.
        return player != null && (id < 0 || id == startUniqueId);
    }

    /**
     * True when the device has no AAC decoder, so no music can play.
     */
    public static boolean disableCodec() {
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo info : list.getCodecInfos()) {
            // Only decoders count, so a device with an AAC encoder but no AAC decoder still
            // returns true.
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // "audio/mp4a-latm" is the AAC MIME type, compared here ignoring case.
                if ("audio/mp4a-latm".equalsIgnoreCase(type)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Plays the file from seekMillTime at the given speed (looping the file), replacing what was
     * playing; the new playback gets a new startUniqueId.
     */
    public static synchronized void startPlayForRecording(String path, int seekMillTime, int endMillTime, float speed) {
        // Releasing first means a failed start leaves no player, and the old startUniqueId then
        // matches nothing because player is null.
        release();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setLooping(true);
            mp.prepare();
            // A seek of 0 or less is skipped, so playback starts at the beginning.
            if (seekMillTime > 0) {
                mp.seekTo(seekMillTime);
            }
            setSpeed(mp, speed);
            mp.start();
        } catch (Exception e) {
            MDLog.printErrStackTrace(TAG, e);
            // The half-set-up player is freed, and no id is handed out for it.
            mp.release();
            return;
        }
        player = mp;
        // The id grows only on success, so ids run 1, 2, 3 in the order of successful starts.
        startUniqueId = nextId++;
    }

    private static void setSpeed(MediaPlayer mp, float speed) {
        // PlaybackParams exists from API 23 (M); below that, or for a speed of 0 or less, the
        // player keeps its current speed.
        if (speed > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = mp.getPlaybackParams();
            mp.setPlaybackParams(params.setSpeed(speed));
        }
    }

    public static synchronized void pause(long id) {
        // isPlaying keeps pause from being called on a player that is already paused.
        if (isCurrent(id) && player.isPlaying()) {
            player.pause();
        }
    }

    /** Plays on from where it paused, at the given speed. */
    public static synchronized void resume(long id, float speed) {
        if (isCurrent(id)) {
            // The speed is applied again before start, so a resume can change the rate chosen at
            // start.
            setSpeed(player, speed);
            player.start();
        }
    }

    /**
     * Seeks whichever player exists, with no id check.
     */
    public static synchronized void seekPos(int millTime) {
        if (player != null) {
            player.seekTo(millTime);
        }
    }

    public static synchronized void stop(long id) {
        if (isCurrent(id)) {
            // A stopped MediaPlayer can't start again without being prepared, so it is released at
            // once and a later resume or pause finds no player.
            player.stop();
            release();
        }
    }

    /** Lets go of the player; the next playback starts anew. */
    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
