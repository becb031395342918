/*
 * Turns an incoming broadcast into a single status-bar notification that opens MainActivity on top
 * of a synthetic back stack. If the broadcast carries a new-wallpapers count, the count is copied
 * onto the activity intent. On Android O and later the notification is tagged with a channel id
 * derived from the package name, and that channel is created just before posting.
 */
package me.velvevex.hdwallpapers.jasmine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import me.velvevex.hdwallpapers.jasmine.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Read on receipt, not when the class loads: a host may create manifest receivers before
        // MyApplication.onCreate has set the instance.
        final String CHANNEL_ID = MyApplication.getInstance().getPackageName() + ".channelId";
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        // The count is forwarded only when the broadcast has one, so the activity intent carries
        // the extra exactly when the incoming intent did; getIntExtra falls back to 0 only if the
        // extra holds a non-int value.
        if (intent.hasExtra(MyConstants.KEY_NEW_WALLPAPERS)) {
            int number = intent.getIntExtra(MyConstants.KEY_NEW_WALLPAPERS, 0);
            mainActivityIntent.putExtra(MyConstants.KEY_NEW_WALLPAPERS, number);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Places MainActivity's declared parent activities below it, so Back from the opened task
        // follows the manifest hierarchy.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(mainActivityIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later broadcast reuses the same
        // PendingIntent and overwrites its extras, so the newest count wins.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("New Wallpapers Arrived...")
                .setTicker("New Message Alert!")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager nothing is posted and the broadcast is dropped without error.
        if (null == notificationManager) {
            return;
        }
        // Creating a channel whose id already exists makes no duplicate, so doing it on every
        // receipt ensures the channel exists before notify on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "New Fresh Wallpapers", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 makes each alarm replace the previous notification instead of adding
        // another.
        notificationManager.notify(0, notification);
    }
}
