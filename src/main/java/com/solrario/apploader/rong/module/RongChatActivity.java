/*
 * React Native module exposed to JavaScript as "IntentModule" that drives the RongIM chat SDK and
 * also supplies it with user profiles. initRongChat must run first: it initialises the SDK,
 * registers MyReceiveMessageListener, connects, and installs this object as the user info
 * provider. startConversationList then fetches one profile JSON per conversation over HTTP into
 * the userInfo list, and getUserInfo later answers the SDK's lookups from that list. The
 * conversationList and conversationArray fields are overwritten by both the connect callback and
 * startConversationList, so they hold whichever ran last.
 */
package com.solrario.apploader.rong.module;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solrario.apploader.rong.App;
import com.solrario.apploader.rong.DemoContext;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class RongChatActivity extends ReactContextBaseJavaModule  implements RongIM.UserInfoProvider {
    public List<Conversation> conversationList;
    public String userId = null;
    /**
     * Set only when a connection succeeds; stays null after token or connection errors.
     */
    private String mUserId;
    WritableArray conversationArray;

    /**
     * Each entry holds "targetId" (String) and "jsonObject" (parsed profile); entries are appended
     * on every startConversationList run and never removed, and copy-on-write lets getUserInfo
     * iterate while another run appends.
     */
    List<Map> userInfo = new CopyOnWriteArrayList<>();

    public RongChatActivity(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    @ReactMethod
    public void startActivityFromJS(String activityClassName,String token) {
        try {
            Activity currentActivity = getCurrentActivity();
            // With no foreground activity the call does nothing and raises no error.
            if (currentActivity != null) {
                // activityClassName must be a fully qualified Activity class name; any lookup or
                // start failure surfaces to JavaScript as an illegal argument error.
                Class toActivity = Class.forName(activityClassName);
                Intent intent = new Intent(currentActivity, toActivity);
                intent.putExtra("token",token);
                currentActivity.startActivity(intent);
            }
        }
        catch (Exception e) {
            // Any failure, such as an unknown class name, reaches JavaScript as an
            // illegal-argument error carrying the original message.
            throw new JSApplicationIllegalArgumentException("不能打开Activity:" + e.getMessage());
        }
    }

    @ReactMethod
    public void initRongChat(String token, Callback response) {
        Activity activity = getCurrentActivity();
        // The process name equals the package name only in the main process; the SDK is
        // initialised there or in the "io.rong.push" process. If getCurProcessName returns null,
        // both comparisons fail and neither initialisation runs.
        if (activity
                .getApplicationInfo().packageName
                .equals(getCurProcessName(activity.getApplicationContext())) || "io.rong.push".equals(getCurProcessName(activity.getApplicationContext()))) {

            /**
             * 作用：初始化 RongIM 实例
             */
            RongIM.init(activity);
            /**
             * 仅在主进程中初始化 DemoContext
             */
            if (activity
                    .getApplicationInfo().packageName
                    .equals(getCurProcessName(activity.getApplicationContext()))) {
                DemoContext.init(activity);
            }
        }
        // The listener is registered and connect is attempted whatever the process check above
        // decided.
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener(getReactApplicationContext()));
        // The callback fires only on a successful connection, and only in the main process.
        this.connect(token,response);
        RongIM.setUserInfoProvider(this,true);
    }

    /**
     * 打开会话列表，并按会话对象 id 请求用户信息。
     */
    @ReactMethod
    public void startConversationList(String urls,String token) throws Exception {
        Activity activity = getCurrentActivity();
        try {
            // With no SDK instance or no activity, the call does nothing.
            if (RongIM.getInstance() != null && activity != null) {
                RongIM.getInstance().startConversationList(activity);
                conversationList = RongIM.getInstance().getConversationList();
                if(conversationList!=null){
                    for (Conversation conversation: conversationList) {
                        String path = urls;
                        path = path + conversation.getTargetId();
                        Log.d("getTargetId",path);
                        URL url = new URL(path);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");//使用GET方式请求
                        conn.addRequestProperty("Content-type","application/json");
                        conn.addRequestProperty("appToken",token);
                        // Only the connect phase is time-limited; reading the response has no
                        // timeout set here.
                        conn.setConnectTimeout(5 * 1000);//请求超时为5s
                        // HttpURLConnection throws here for error status codes, which ends the
                        // loop through the catch below.
                        InputStream inputStream = conn.getInputStream();
                        byte[] data = StreamTool.readInputStream(inputStream);//读取响应内容
                        String result = new String(data, "UTF-8"); //按utf-8解码
                        JSONObject jsonObject = new JSONObject(result);
                        Map<String,Object> map = new HashMap<>();
                        map.put("targetId",conversation.getTargetId());
                        map.put("jsonObject",jsonObject);
                        userInfo.add(map);
                    }

                }
            }
        } catch (Exception e ) {
            // One failing conversation stops the loop; profiles stored before it remain in
            // userInfo, later ones are skipped.
            Log.d("开启聊天回话失败:",e.getMessage());
        }
    }

    /**
     * 发起单聊。
     *
     * @param userId  对方 Id。
     * @param title   聊天的标题，开发者可以在聊天界面通过 intent.getData().getQueryParameter("title") 获取该值, 再手动设置为聊天界面的标题。
     */
    @ReactMethod
    public void startPrivateChat(String userId,String title) {

        if(RongIM.getInstance() != null) {
           RongIM.getInstance().startPrivateChat(this.getCurrentActivity(), userId, title);
        }
    }

    /**
     * Finds the name of the current process by matching this pid against the running-process list;
     * returns null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 连接融云服务器。
     * <p>
     * 仅在主进程中连接；连接成功后通过 response 回调会话对象 id 列表。
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     * @param response 连接成功后的回调。
     */
    private void connect(String token, Callback response) {
        Activity activity = getCurrentActivity();
        // Outside the main process no connection is attempted and the callback is never invoked.
        if( activity
                .getApplicationInfo().packageName
                .equals(getCurProcessName(activity.getApplicationContext()))) {

            /**
             * 建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 不正确。
                 */
                @Override
                public void onTokenIncorrect() {
                    // Only logged; the JavaScript callback is not invoked on this path.
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    mUserId = userid;

                    getCurrentActivity();
                    conversationList = RongIM.getInstance().getConversationList();
                    conversationArray = Arguments.createArray();
                    if(conversationList!=null){
                        for (Conversation conversation: conversationList) {
                            // Only conversations whose sender user name is null contribute their
                            // target id to the array sent to JavaScript.
                            if(conversation.getSenderUserName()==null){
                                conversationArray.pushString(conversation.getTargetId());
                            }
                        }
                        response.invoke(conversationArray);
                    }else{
                        // A null conversation list still answers JavaScript, with an empty array.
                        response.invoke(conversationArray);
                    }

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Only logged with the error code; JavaScript receives no callback.
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    /**
     * Linear search of userInfo; returns null when no entry matches, for example before
     * startConversationList has stored that id.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfos = null;
        for (Map m : userInfo) {
            String targetId = (String) m.get("targetId");
            if(userId.equals(targetId)){
                String username = null,avatar = "http://images.example/no_avatar.jpg";
                JSONObject jsonObject = (JSONObject) m.get("jsonObject");
                try {
                    // JSONObject.get throws when a key is absent, so a missing accountName leaves
                    // username null and a missing or non-string avatar keeps the placeholder set
                    // above.
                    username = (String)jsonObject.get("accountName");
                    System.out.print(jsonObject.get("avatar"));
                    if(jsonObject.get("avatar")!=null){
                        avatar = (String)jsonObject.get("avatar");
                    }else{
                        avatar = "http://images.example/no_avatar.jpg";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A UserInfo is built even when parsing failed, with whatever username and avatar
                // were reached.
                userInfos = new UserInfo((String) m.get("targetId"),username, Uri.parse(avatar));
                // The first matching entry wins, so duplicates added by repeated
                // startConversationList runs are never consulted.
                break;
            }
        }

        return userInfos;
    }

}
