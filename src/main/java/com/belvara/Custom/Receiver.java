/*
 * Posts one reminder notification on each broadcast. On Android O and later it first registers the
 * channel, then builds a notification that opens MainActivity when tapped and removes itself.
 */
package com.belvara.Custom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.anyunitconverter.R;
import com.belvara.Ui.Activity.MainActivity;
import com.belvara.Utills.Constants;

/**
 * Fired by MainActivity's ten-day alarm: posts a notification that reminds the user of the app
 * and opens it.
 */
public class Receiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset settings the user changed,
            // so this runs on every broadcast without overriding the user's choices.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(context, Constants.reqCode,
                new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Any unit to convert? Open the converter.")
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // Using reqCode as the notification id makes a later reminder replace an earlier one
        // instead of stacking beside it.
        manager.notify(Constants.reqCode, builder.build());
    }
}
