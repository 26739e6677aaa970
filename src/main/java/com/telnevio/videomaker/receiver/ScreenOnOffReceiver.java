/*
 * Holds a partial wake lock for as long as the screen is off, so the CPU keeps running. The lock
 * is taken on each screen-off broadcast and dropped on screen-on, or when the receiver is
 * registered or unregistered. The lock lives in an instance field, so the same instance must be
 * passed to register and unregister.
 */
package com.telnevio.videomaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;

public class ScreenOnOffReceiver extends BroadcastReceiver
{

    /**
     * Null whenever no lock is held; releaseWakeLock restores that state.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action))
        {
            switch (action)
            {
                case Intent.ACTION_SCREEN_OFF:
                    // Keep the CPU running while the screen is off
                    releaseWakeLock();
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm != null) {
                        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake_lock_" + System.currentTimeMillis());
                        // Not reference counted, so the single release in releaseWakeLock frees it
                        // however many times acquire ran.
                        wakeLock.setReferenceCounted(false);
                        // No timeout is given, so the lock stays until screen-on, register or
                        // unregister releases it.
                        wakeLock.acquire();
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    releaseWakeLock();
                    break;
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void register(Context context)
    {
        try
        {
            releaseWakeLock();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Failures here are only logged.
            context.registerReceiver(this, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void unregister(Context context)
    {
        try
        {
            releaseWakeLock();
            // Failures, such as unregistering an instance that was never registered, are only
            // logged.
            context.unregisterReceiver(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
