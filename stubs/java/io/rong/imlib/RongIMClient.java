// Stand-in for RongCloud's IM SDK: the client's callbacks.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    /**
     * Only one error code here; the SDK defines many.
     */
    public enum ErrorCode { RC_NET_UNAVAILABLE }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
