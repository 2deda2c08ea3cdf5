// Stand-in for RongCloud's push library: turns the push intents (extras "pushContent" and
// "extra") into the receiver's calls, and does the library's default where the receiver leaves
// it: shows an arrived notification, and opens the app's launch activity on a click.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    private static final String CHANNEL = "rong_push";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        // This stub builds the message from two string extras, while the push library reads one
        // parcelled message from the intent, so a library broadcast would give this stub a message
        // whose text and extra are both null.
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("pushContent"), intent.getStringExtra("extra"));
        if (MESSAGE_ARRIVED.equals(intent.getAction()) && !onNotificationMessageArrived(context, message)) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(CHANNEL, (int) System.currentTimeMillis(), new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(message.getPushContent()).build());
        } else if (MESSAGE_CLICKED.equals(intent.getAction()) && !onNotificationMessageClicked(context, message)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
