/*
 * Turns each incoming GCM push into a system notification. onMessageReceived copies the payload
 * keys into the instance fields, then picks one of two builders by screenType. Both builders read
 * those fields, so they must run only after the fields are set. The detail path opens
 * NewDetalisActivity with the chapter and section values; the web path also passes the pushed URL
 * to WebActivity and logs an analytics event. Both post under notification id 0, so a newer push
 * replaces the one still shown.
 */
package com.renbevik.legal.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbevik.legal.fragmant.NewDetalisActivity;
import com.renbevik.legal.hindusuccessoinact.R;
import com.renbevik.legal.ipchindi.WebActivity;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * These fields hold the last push payload and are shared by onMessageReceived and both
     * notification builders. Every message overwrites the empty defaults.
     */
    String chapterId = "";
    String sectionId = "";
    String chapterName = "";
    String title = "";
    String message = "";
    String subtitle = "";
    String screenType = "";
    String url = "";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Bundle.getString returns null for an absent key, so any of these fields can become null
        // here. That null is then passed on unchanged to the notification text or the intent
        // extras.
        chapterId = data.getString("chId");
        chapterName = data.getString("chapterName");
        sectionId = data.getString("sectionId");
        title = data.getString("title");
        message = data.getString("message");
        subtitle = data.getString("subtitle");
        screenType = data.getString("screenType");
        url = data.getString("URL");

        // Only the exact lowercase value "webview" goes to the web screen. Every other screenType,
        // or none, gets the detail notification.
        if ("webview".equals(screenType)) {
            showWebNotification();
        } else {
            showDetailNotification();
        }
    }

    private void showDetailNotification() {
        Intent resultIntent = new Intent(this, NewDetalisActivity.class);
        // The section id goes under the key "sessionid", not "sectionId", and where_from is always
        // true on this path.
        resultIntent.putExtra("sessionid", sectionId);
        resultIntent.putExtra("chId", chapterId);
        resultIntent.putExtra("chapterName", chapterName);
        resultIntent.putExtra("where_from", true);
        // With CLEAR_TOP, if the target activity already sits in the task, the activities above it
        // are cleared instead of stacking another copy on top.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. FLAG_UPDATE_CURRENT gives a
        // PendingIntent still unsent the extras of the newest push.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.noti_icon_1);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.notif_small_icon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // showWebNotification uses the same fixed id 0, so each post replaces the previous
        // notification from this service.
        mNotifyMgr.notify(0, mBuilder.build());

    }

    private void showWebNotification() {
        Intent resultIntent = new Intent(this, WebActivity.class);
        resultIntent.putExtra("sessionid", sectionId);
        resultIntent.putExtra("chId", chapterId);
        // Beyond the detail extras, the web path passes the pushed URL as notiURL. A push without
        // a "URL" key sends null here.
        resultIntent.putExtra("notiURL", url);
        resultIntent.putExtra("chapterName", chapterName);
        resultIntent.putExtra("where_from", true);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.noti_icon_1);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.notif_small_icon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(0, mBuilder.build());
        // Only web pushes are logged: a throughPush event with notificationType gcmURL, sent after
        // the notification has been posted.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle2 = new Bundle();
        bundle2.putString("notificationType", "gcmURL");
        analytics.logEvent("throughPush", bundle2);
    }
}
