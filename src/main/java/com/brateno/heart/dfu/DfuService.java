/*
 * Firmware-update service built on the Nordic DFU library's DfuBaseService; it adds only a
 * foreground notification. onCreate lets the base class set up first. Then, on Android O and
 * newer, it registers a high-importance notification channel. It builds a notification that opens
 * SplshAct when tapped and passes it to startForeground, so the transfer runs as a foreground
 * service.
 */
package com.brateno.heart.dfu;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brateno.heart.R;
import com.brateno.heart.activity.common.SplshAct;
import com.brateno.heart.util.ZeronerMyApplication;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    /**
     * Supplies no activity class to the base service; null is returned.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }

    @Override
    public void onCreate() {
        final String NOTIFICATION_CHANNEL_ID = "hinteen_noti";
        super.onCreate();
        // Android Notification Bar
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Oreo 버전 이상은 Notification Channel 을 설정해 줘야 한다.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(getResources().getColor(R.color.color_gray_base));
            channel.setDescription(getString(R.string.server_name));
            // The channel is created before the notification below is built with the same channel
            // id.
            notificationManager.createNotificationChannel(channel);
        }
        // Tapping the notification launches SplshAct; the request code and flags are both 0.
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, SplshAct.class), 0);
        Bitmap notiBigIcon =
                BitmapFactory.decodeResource(ZeronerMyApplication.getInstance().getResources(), R.drawable.ic_launcher);
        Notification notification = new NotificationCompat.Builder(this)
                // 设置消息时间
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher_alpha)
                .setContentTitle(getString(R.string.app_name)).setTicker(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.server_name)).setLargeIcon(notiBigIcon).setContentIntent(pi)
                .setChannelId(NOTIFICATION_CHANNEL_ID).build();
        // Promotes the service to the foreground with this notification under a fixed id literal.
        startForeground(1193046, notification);
    }
}
