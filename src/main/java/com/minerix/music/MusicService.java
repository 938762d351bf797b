/*
 * Plays the music resource on a loop for as long as the service lives. onCreate builds and starts
 * the player, onBind hands every client the same binder whose getService returns this instance,
 * and onDestroy stops and releases the player, after which it cannot be used again.
 */
package com.minerix.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.minerix.R;

/**
 * Loops the background music of a match while the service runs
 */
public class MusicService extends Service {

    private final IBinder mBinder = new ServiceBinder();
    private MediaPlayer mPlayer;

    public class ServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = MediaPlayer.create(this, R.raw.music);
        mPlayer.setLooping(true);
        mPlayer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
        mPlayer.release();
    }
}
