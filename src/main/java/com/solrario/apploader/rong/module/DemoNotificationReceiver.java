/*
 * Logs the extra payload of each arriving push notification and reports fixed results for arrival
 * and click events; nothing else of the push message is read here.
 */
package com.solrario.apploader.rong.module;

import android.content.Context;
import android.util.Log;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class DemoNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        Log.d("pushNotificationMessage",String.valueOf(pushNotificationMessage.getExtra()));
        // Returns false after logging, so arrival is not reported as handled by this receiver.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // A click is always reported as handled, whatever the notification holds.
        return true;
    }
}
