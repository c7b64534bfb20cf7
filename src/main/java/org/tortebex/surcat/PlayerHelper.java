package org.tortebex.surcat;

import android.content.Context;
import android.media.MediaPlayer;

public class PlayerHelper {

    private static final int[]         clips   = { R.raw.sound1, R.raw.sound2, R.raw.sound3,
            R.raw.sound4, R.raw.sound5, R.raw.sound6 };
    private static final MediaPlayer[] players = new MediaPlayer[clips.length];

    /** Loads the clips for a new view, releasing those of the last one. */
    public static void init(final Context context) {
        for (int i = 0; i < clips.length; i++) {
            if (players[i] != null)
                players[i].release();
            players[i] = MediaPlayer.create(context, clips[i]);
        }
    }

    private static MediaPlayer get(final Context context, final int i) {
        if (players[i] == null)
            players[i] = MediaPlayer.create(context, clips[i]);
        return players[i];
    }

    public static MediaPlayer getMediaPlayer1(final Context context) { return get(context, 0); }

    public static MediaPlayer getMediaPlayer2(final Context context) { return get(context, 1); }

    public static MediaPlayer getMediaPlayer3(final Context context) { return get(context, 2); }

    public static MediaPlayer getMediaPlayer4(final Context context) { return get(context, 3); }

    public static MediaPlayer getMediaPlayer5(final Context context) { return get(context, 4); }

    public static MediaPlayer getMediaPlayer6(final Context context) { return get(context, 5); }
}
