// Stand-in for RongCloud's IM SDK and UI kit. The IM service keeps each signed-in user's conversations in memory; a token
// signs in the user it names. The UI kit's screens are started as view intents but not rebuilt.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {
    private static RongIM instance;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private final Map<String, Set<String>> conversations = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private String userId;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Answers later on the main thread: a blank token is incorrect, any other signs in the user it names. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.trim().isEmpty()) {
                callback.onTokenIncorrect();
            } else {
                // The trimmed token becomes the user id in this stub, unlike RongCloud, where a
                // token is a credential its server issues.
                instance.userId = token.trim();
                callback.onSuccess(instance.userId);
            }
        });
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /** The service side: a message for the signed-in user arrives from senderUserId. */
    public void receiveMessageFromService(Message message) {
        Set<String> mine = myConversations();
        mine.remove(message.getSenderUserId());
        mine.add(message.getSenderUserId());
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, 0);
        }
    }

    /** The signed-in user's conversations, latest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (String targetId : myConversations()) {
            list.add(0, new Conversation(targetId, senderUserName(targetId)));
        }
        return list;
    }

    public void startConversationList(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/conversationlist")));
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        myConversations().add(targetId);
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/private").buildUpon()
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private Set<String> myConversations() {
        return conversations.computeIfAbsent(userId, key -> new LinkedHashSet<>());
    }

    private String senderUserName(String targetId) {
        // Without caching, this stub never asks the provider and names no sender, unlike
        // RongCloud, where the flag only decides whether answers are cached.
        if (!cacheUserInfo || userInfoProvider == null) {
            return null;
        }
        UserInfo info = userInfoCache.get(targetId);
        if (info == null && (info = userInfoProvider.getUserInfo(targetId)) != null) {
            userInfoCache.put(targetId, info);
        }
        return info == null ? null : info.getName();
    }
}
