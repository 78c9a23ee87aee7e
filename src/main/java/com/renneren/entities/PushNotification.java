/*
 * Holds a title and a message and turns them into a system notification posted under a
 * caller-chosen id; tapping it opens a given activity. A static helper removes one such
 * notification, or all of them. The setters return the instance, so calls chain as new
 * PushNotification().setTitle(t).setMessage(m).build(context, id, activityClass).
 */
package com.renneren.entities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.renneren.comunication.settings.Configuration;

public class PushNotification {
    private String title;
    private String message;
    public PushNotification(){}
    public PushNotification(String title, String message){
        this.title = title;
        this.message = message;
    }
    public void build(Context context, int notificationType, Class<? extends Activity> destinationActivity){
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, new Intent(context, destinationActivity), 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        // A configured value of 0 means no icon was set, so the builder's small icon is left as
        // is.
        if (Configuration.currentValues.simplePushNotificationIcon != 0) mBuilder.setSmallIcon(Configuration.currentValues.simplePushNotificationIcon);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setTicker(message);
        mBuilder.setContentIntent(contentIntent);
        // DEFAULT_ALL turns on the default sound, vibration and lights. Auto-cancel then removes
        // the notification once the user taps it.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        Notification n = mBuilder.build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notificationType serves as the notification id. Posting again with the same value
        // replaces the earlier notification, and passing that value to cancelNotification removes
        // it.
        nm.notify(notificationType, n);
    }

    /**
     * Cancels the notification with the given id, or all notifications when the id is 0.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        if (notifyId == 0) nMgr.cancelAll();
        else nMgr.cancel(notifyId);
    }

    public String getTitle() {
        return title;
    }

    public PushNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public PushNotification setMessage(String message) {
        this.message = message;
        return this;
    }
}
