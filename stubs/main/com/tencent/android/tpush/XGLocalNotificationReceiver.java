/*
 * Stand-in for the push service's local notification display (see XGPushManager): shows the
 * notification that an alarm of addLocalNotification brings.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class XGLocalNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "xg_local";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Local", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content"))
                .setSmallIcon(android.R.drawable.ic_dialog_info).setAutoCancel(true);
        manager.notify(intent.getIntExtra("id", 0), builder.build());
    }
}
