/*
 * Plays one sound as a started service. The static start passes a SoundDetail in the intent; the
 * first start builds a MediaPlayer from its content URI and plays it, and later starts call start
 * on that same player. The service stops when the track completes, when audio focus is lost, or
 * when stop is called, and completion also sends a local broadcast. onDestroy gives back focus and
 * frees the player.
 */
package com.telnevio.videomaker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.telnevio.videomaker.model.SoundDetail;

public class MusicPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener
{
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer = null;
    /**
     * Kept from the first intent that carried one, so later intents with another sound are ignored
     * while the service lives.
     */
    private SoundDetail soundDetail = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // No binding; the service is driven only through start and stop.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (soundDetail == null) {
            soundDetail = intent.getParcelableExtra("extra_sound_detail");
        }
        if (mediaPlayer == null)
        {
            if (soundDetail != null)
            {
                // Returns null when the URI cannot be opened; the else branch below handles that
                // case.
                mediaPlayer = MediaPlayer.create(this, Uri.parse(soundDetail.getContentUri()));
                if (mediaPlayer != null)
                {
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer)
                        {
                            // Sent before stopSelf, so local listeners learn that the track ended
                            // on its own rather than through stop.
                            LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(new Intent("com.telnevio.videomaker.service.MusicPlayerService.ACTION_MEDIA_COMPLETED"));
                            stopSelf();
                        }
                    });
                    mediaPlayer.start();
                }
                else
                {
                    // Nothing can be played, so the service ends at once.
                    stopSelf();
                }
            }
        }
        else
        {
            // A repeated start calls start on the existing player, which resumes it if paused;
            // focus is requested again each time.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so the sound is rebuilt from its extra.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy()
    {
        if (mediaPlayer != null)
        {
            // Done only when a player exists, matching the focus requests, which were made only
            // alongside a player.
            audioManager.abandonAudioFocus(this);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public static void start(Context context, SoundDetail soundDetail)
    {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("extra_sound_detail", soundDetail);
        context.startService(intent);
    }

    public static boolean stop(Context context)
    {
        // True when a running instance was found and asked to stop.
        return context.stopService(new Intent(context, MusicPlayerService.class));
    }

    // AudioManager.OnAudioFocusChangeListener method
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // All focus-loss codes are negative (loss, transient loss, and transient loss that allows
        // ducking), so any of them ends the service rather than pausing playback.
        if (focusChange < 0)
        {
            stopSelf();
        }
    }
}
