/*
 * Covers the chat module: starting an activity by class name, sign-in through initRongChat, the
 * conversation list and private chat URIs, user info fetched from the backend, message events sent
 * to JS, and push broadcasts handled by the app's receiver. signIn boots a fresh app and fetches
 * the module. It then runs initRongChat with this test's JsHost as callback and idles, so the
 * answer arrives before assertions.
 */
package com.solrario.apploader.rong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.solrario.apploader.JsHost;
import com.solrario.apploader.MainActivity;
import com.solrario.apploader.backend.BackendServer;
import com.solrario.apploader.pingpp.PingPPActivity;
import com.solrario.apploader.rong.module.RongChatActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RongChatTest {
    private final JsHost js = new JsHost();
    private MainActivity main;
    private RongChatActivity chat;

    private void signIn(String token) {
        main = JsHost.startApp();
        chat = JsHost.module(RongChatActivity.class);
        // Each answer the callback gets is the list of sender ids with no known user info at that
        // moment.
        chat.initRongChat(token, js);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startActivityFromJsOpensTheNamedClass() {
        main = JsHost.startApp();
        chat = JsHost.module(RongChatActivity.class);
        // The class name and the token go straight into the started intent, with the token as
        // extra "token".
        chat.startActivityFromJS(PingPPActivity.class.getName(), "t1");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PingPPActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra("token"));
        try {
            // An unknown class name raises JSApplicationIllegalArgumentException instead of
            // starting anything.
            chat.startActivityFromJS("no.such.Activity", "t1");
            throw new AssertionError("no exception");
        } catch (JSApplicationIllegalArgumentException expected) {
        }
    }

    @Test
    public void initRongChatAnswersTheConversationsWithUnknownSenders() {
        // A blank token gives no answer at all.
        signIn(" ");
        assertTrue(js.answers.isEmpty());

        signIn("init-user");
        // The first sign-in has no conversations, so the answer is an empty list.
        assertEquals(Collections.emptyList(), js.answers.get(0));
        RongIM.getInstance().receiveMessageFromService(new Message("u7"));
        // After a message from u7, a second sign-in answers ["u7"], the sender whose user info is
        // unknown.
        chat.initRongChat("init-user", js);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("u7"), js.answers.get(1));
    }

    @Test
    public void conversationListFetchesItsUsersUntilOneFails() throws Exception {
        BackendServer backend = new BackendServer(0);
        signIn("list-user");
        // Three senders; the assertions below expect user info for u1 and u2 afterwards and none
        // for u404.
        for (String sender : new String[] {"u404", "u2", "u1"}) {
            RongIM.getInstance().receiveMessageFromService(new Message(sender));
        }
        // The server stops right after this call, so the user info read below must already have
        // been fetched inside it.
        chat.startConversationList(backend.getUri() + BackendServer.USER_PATH, "app-token");
        backend.stop();
        assertEquals(Uri.parse("rong://com.solrario.apploader/conversationlist"), shadowOf(main).getNextStartedActivity().getData());

        UserInfo first = chat.getUserInfo("u1");
        assertEquals("张三", first.getName());
        assertEquals("http://images.example/u1.png", first.getPortraitUri().toString());
        // u2 is expected with the default no_avatar portrait URL.
        assertEquals("http://images.example/no_avatar.jpg", chat.getUserInfo("u2").getPortraitUri().toString());
        assertNull(chat.getUserInfo("u404"));
        // Ids never seen give null, as does u404.
        assertNull(chat.getUserInfo("never-fetched"));
    }

    @Test
    public void privateChatCarriesTheTitle() {
        signIn("chat-user");
        // A title with a space and an ampersand must come back intact from the query, so it is
        // encoded into the URI.
        chat.startPrivateChat("u2", "李四 & co");
        Uri chatUri = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("u2", chatUri.getQueryParameter("targetId"));
        assertEquals("李四 & co", chatUri.getQueryParameter("title"));
    }

    @Test
    public void arrivedMessageReachesJs() {
        signIn("receive-user");
        // Each arrived message emits one onReceiveMessage event to JS.
        RongIM.getInstance().receiveMessageFromService(new Message("u1"));
        assertEquals(1, JsHost.events("onReceiveMessage"));
    }

    @Test
    public void pushNotificationsReachTheReceiver() {
        Intent arrived = new Intent(PushMessageReceiver.MESSAGE_ARRIVED).putExtra("pushContent", "你好").putExtra("extra", "{\"orderId\":1}");
        RuntimeEnvironment.getApplication().sendBroadcast(arrived.setPackage("com.solrario.apploader"));
        shadowOf(getMainLooper()).idle();
        // The extra JSON is logged under tag pushNotificationMessage, and each arrival posts a
        // notification.
        assertEquals("{\"orderId\":1}", ShadowLog.getLogsForTag("pushNotificationMessage").get(0).msg);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // An arrival with no extras still posts a second notification.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.MESSAGE_ARRIVED).setPackage("com.solrario.apploader"));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());

        Intent clicked = new Intent(PushMessageReceiver.MESSAGE_CLICKED).putExtra("extra", "{\"orderId\":1}");
        RuntimeEnvironment.getApplication().sendBroadcast(clicked.setPackage("com.solrario.apploader"));
        shadowOf(getMainLooper()).idle();
        // A click on the push starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
