/*
 * Stand-in for the push service (its SDK and servers can't be had here). It does the device's side
 * of the work: registration gives this device a token kept on it (or fails through onFail without
 * an access id), tags are kept, and local notifications are scheduled with AlarmManager, shown by
 * XGLocalNotificationReceiver, and cancelled when cleared. No message comes from a server.
 */
package com.tencent.android.tpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        if (prefs.getLong("access_id", 0) <= 0) {
            callback.onFail(null, -1, "access id is not set");
            return;
        }
        String token = prefs.getString("token", "");
        if (token.length() == 0) {
            // The token is made on the device as a random UUID without its dashes, 32 hex
            // characters, and is reused until unregisterPush removes it; the real push service
            // gets its token from its servers instead.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        // The account is only stored on the device, not bound on any server as the real service
        // does, and a null account removes the stored one.
        prefs.edit().putString("token", token).putString("account", account).commit();
        callback.onSuccess(token, 0);
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.prefs(context).edit().remove("token").remove("account").commit();
    }

    /** The tags kept on the device. */
    public static Set<String> getTags(Context context) {
        return new HashSet<String>(XGPushConfig.prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    public static void setTag(Context context, String tag) {
        Set<String> tags = getTags(context);
        tags.add(tag);
        XGPushConfig.prefs(context).edit().putStringSet("tags", tags).commit();
    }

    public static void deleteTag(Context context, String tag) {
        Set<String> tags = getTags(context);
        tags.remove(tag);
        XGPushConfig.prefs(context).edit().putStringSet("tags", tags).commit();
    }

    private static PendingIntent alarm(Context context, int id, XGLocalMessage msg) {
        Intent intent = new Intent(context, XGLocalNotificationReceiver.class).putExtra("id", id);
        if (msg != null) {
            intent.putExtra("title", msg.getTitle()).putExtra("content", msg.getContent());
        }
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void addLocalNotification(Context context, XGLocalMessage msg) {
        long when;
        try {
            when = msg.getTriggerTime();
        } catch (Exception e) {
            android.util.Log.e("XGPushManager", "bad local notification time: " + e);
            return;
        }
        SharedPreferences prefs = XGPushConfig.prefs(context);
        int id = prefs.getInt("next_local_id", 1);
        Set<String> ids = new HashSet<String>(prefs.getStringSet("local_ids", new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs.edit().putInt("next_local_id", id + 1).putStringSet("local_ids", ids).commit();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, when, alarm(context, id, msg));
    }

    public static void clearLocalNotifications(Context context) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String id : prefs.getStringSet("local_ids", new HashSet<String>())) {
            alarms.cancel(alarm(context, Integer.parseInt(id), null));
        }
        prefs.edit().remove("local_ids").commit();
    }
}
