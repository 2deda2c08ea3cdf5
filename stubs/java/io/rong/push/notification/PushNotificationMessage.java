// Stand-in for RongCloud's push library: a push notification's text and the app's extra.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushContent;
    private final String extra;

    public PushNotificationMessage(String pushContent, String extra) {
        this.pushContent = pushContent;
        this.extra = extra;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getExtra() {
        return extra;
    }
}
