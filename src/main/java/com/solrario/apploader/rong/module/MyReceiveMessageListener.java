/*
 * Forwards every incoming IM message to JavaScript as an "onReceiveMessage" device event. Its
 * instance is built and registered in RongChatActivity.initRongChat with the application React
 * context, which is kept here and used on each receipt. Neither the message nor the remaining
 * count reaches JavaScript, so the script must fetch details itself.
 */
package com.solrario.apploader.rong.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MyReceiveMessageListener implements  RongIMClient.OnReceiveMessageListener {
    ReactContext context = null;

    public MyReceiveMessageListener(ReactContext context) {
        this.context = context;
    }

    /**
     * 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @param left    剩余未拉取消息数目。
     * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
     */
    @Override
    public boolean onReceived(Message message, int left) {

        // The payload is a constant marker, identical for every message; it only signals that
        // something arrived.
        WritableMap map = Arguments.createMap();
        map.putString("onReceiveMessage","onReceiveMessage");
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                "onReceiveMessage",map);
        // Per the Javadoc above, false leaves ringtone and background notification to the default
        // handling.
        return false;
    }
}
