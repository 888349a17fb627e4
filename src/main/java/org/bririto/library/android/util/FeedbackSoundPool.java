/*
 * Plays one of three bundled sounds on the notification stream for each feedback event. When
 * allowed, construction saves the stream's current volume and raises it to the maximum. Release
 * restores that volume and frees the SoundPool, so release should be called once the instance is
 * no longer used.
 */
package org.bririto.library.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import org.caldelio.library.android.R;

/**
 * Feedback implementation that uses a {@link SoundPool} instance.
 */
public class FeedbackSoundPool implements Feedback {

    private static final int STREAM = AudioManager.STREAM_NOTIFICATION;

    private final AudioManager audioManager;
    private final NotificationManager notificationManager;
    private final SoundPool soundPool;
    private final int correct;
    private final int incorrect;
    private final int complete;

    /**
     * Stays -1 when the volume could not be changed at construction.
     */
    private int previousVolume = -1;

    public FeedbackSoundPool(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (canSetStreamVolume()) {
            previousVolume = audioManager.getStreamVolume(STREAM);
            audioManager.setStreamVolume(STREAM, audioManager.getStreamMaxVolume(STREAM), 0);
        }

        // At most one stream plays at a time; the sound IDs returned by load are kept for play.
        soundPool = new SoundPool(1, STREAM, 0);
        correct = soundPool.load(context, R.raw.correct, 1);
        incorrect = soundPool.load(context, R.raw.grow, 1);
        complete = soundPool.load(context, R.raw.finish, 1);
    }

    @Override
    public void correct() {
        play(correct);
    }

    @Override
    public void incorrect() {
        play(incorrect);
    }

    @Override
    public void complete() {
        play(complete);
    }

    private void play(int id) {
        // Plays at full left and right volume, with priority 0, no loop and normal playback rate.
        soundPool.play(id, 1, 1, 0, 0, 1);
    }

    @Override
    public void release() {
        if (canSetStreamVolume()) {
            audioManager.setStreamVolume(STREAM, previousVolume, 0);
        }
        try {
            soundPool.release();
        } catch (NullPointerException e) {
            Log.i("FeedbackSoundPool", "release() Suppressed NullPointerException caused by Android Issue 206304");
        }
    }

    private boolean canSetStreamVolume() {
        if (audioManager == null) {
            return false;
        }

        // From Android M, changing the volume can require Do Not Disturb access, so notification
        // policy access must be granted; earlier versions need only the AudioManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (notificationManager == null) {
            return false;
        }

        return notificationManager.isNotificationPolicyAccessGranted();
    }
}
