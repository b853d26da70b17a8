/*
 * Holds a notification builder for showing download progress and can vibrate the device briefly.
 * It only configures the builder; the caller posts it through NotificationManager.
 */
package com.norbeto.update.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.norbeto.update.R;

/**
 * desc : 下载进度通知
 */
public class NotificationUtils {

    /**
     * Shared by the channel and the builder; on Android 8 and later, notifications on an
     * unregistered channel are not shown.
     */
    private static final String CHANNEL_ID = "app_update";

    private final Context mContext;
    private final NotificationCompat.Builder mBuilder;

    public NotificationUtils(Context context, String title) {
        mContext = context;
        // Creating a channel that already exists leaves it as it is, so each instance can call
        // this. Low importance shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.notification_title), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing keeps the user from swiping it away. Only-alert-once keeps repeated progress
        // posts silent.
        mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    /**
     * Callers pass build() of this builder to NotificationManager.notify after each setProgress.
     */
    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * @param progress 进度
     * @param max      最大值，0 时为 100
     */
    public void setProgress(int progress, int max) {
        // A max of 0 is treated as 100, so the percent below never divides by zero.
        max = max == 0 ? 100 : max;
        // Shown text is progress scaled to 100: progress 30 with max 60 gives 30 * 100 / 60 = 50,
        // shown as "50%".
        mBuilder.setProgress(max, progress, false).setContentText(progress * 100 / max + "%");
    }

    /**
     * Vibrates for 200 ms, which needs the VIBRATE permission.
     */
    public void vibrate() {
        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }
}
