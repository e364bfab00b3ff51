package com.jalnoza.jalnoza;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music shared by every screen. start keeps a track that already plays going, so the
 * music carries on from one screen to the next.
 */
public class MusicManager {
    private static final int[] TRACKS = {R.raw.background_music};

    private static MediaPlayer sPlayer;
    private static int sCurrentMusic = -1;

    public static void start(Context context, int music) {
        if (sPlayer != null && sCurrentMusic == music) {
            if (!sPlayer.isPlaying()) {
                sPlayer.start();
            }
            return;
        }
        if (sPlayer != null) {
            sPlayer.release();
        }
        sPlayer = MediaPlayer.create(context.getApplicationContext(), TRACKS[music]);
        sCurrentMusic = music;
        sPlayer.setLooping(true);
        sPlayer.start();
    }

    public static void pause() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
    }
}
