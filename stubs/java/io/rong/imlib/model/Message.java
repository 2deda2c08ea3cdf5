// Stand-in for RongCloud's IM SDK: a message, known here by its sender.
package io.rong.imlib.model;

public class Message {
    private final String senderUserId;

    public Message(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }
}
