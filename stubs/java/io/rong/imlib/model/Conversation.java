// Stand-in for RongCloud's IM SDK: a conversation with one user.
package io.rong.imlib.model;

public class Conversation {
    private final String targetId;
    private final String senderUserName;

    public Conversation(String targetId, String senderUserName) {
        this.targetId = targetId;
        this.senderUserName = senderUserName;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }
}
