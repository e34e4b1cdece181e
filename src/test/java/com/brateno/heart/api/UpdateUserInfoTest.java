/*
 * Exercises the UpdateUserInfo and UpdateIwownInfo commands end to end through the shared
 * Dispatcher. setUp registers a receiving fragment and both commands, and points the JVM's HTTP
 * proxy properties at an AccountServer; each test then sends one command notification and waits
 * for the single answer. answerWith switches the proxy to a fixed-reply server to cover a non-200
 * status and a non-JSON body. tearDown undoes every registration and property, because the
 * Dispatcher and the system properties outlive the test.
 */
package com.brateno.heart.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.brateno.heart.server.AccountServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aiven.framework.controller.Dispatcher;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.aiven.framework.view.BaseFragment;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account-server calls, answered by the loopback stand-in that the JVM's proxy setting points
 * the code's fixed address at.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoTest {

    /** A fragment interested in both answers. */
    public static class Receiver extends BaseFragment {
        /**
         * Filled by handNotification as answers arrive; call polls this list until it holds one.
         */
        final List<INotification> received = new ArrayList<>();

        @Override
        public void initView(View root, Bundle savedInstanceState) {
        }

        @Override
        public void handNotification(INotification notification) {
            received.add(notification);
        }

        @Override
        public String[] listNotificationInterests() {
            return new String[]{"RES_UPDATE_USER_INFO", "RES_UPDATE_IWOWN"};
        }

        /**
         * Left empty because the test itself registers and removes the receiver on the Dispatcher.
         */
        @Override
        public void registNotifications() {
        }

        @Override
        public void removeNotifications() {
        }
    }

    private final Receiver receiver = new Receiver();
    private AccountServer accountServer;
    private HttpServer otherServer;

    @Before
    public void setUp() throws Exception {
        accountServer = new AccountServer();
        proxyTo(accountServer.port());
        Dispatcher.getInstance().registerMediator(receiver);
        Dispatcher.getInstance().registerCommand("CMD_UPDATE_USER_INFO", new UpdateUserInfo());
        Dispatcher.getInstance().registerCommand("CMD_UPDATE_IWOWN", new UpdateIwownInfo());
    }

    @After
    public void tearDown() {
        // The Dispatcher is one instance across tests, so a receiver left registered would keep
        // collecting answers meant for later tests.
        Dispatcher.getInstance().removeMediator(receiver);
        accountServer.stop();
        if (otherServer != null) {
            otherServer.stop(0);
        }
        // Clearing the proxy properties keeps later tests in the same JVM from routing HTTP to a
        // server that has been stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Points the proxy at a loopback server that answers every request with this code and body. */
    private void answerWith(int code, String body) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below for the
        // proxy.
        otherServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        otherServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Declaring the exact byte length sends a fixed-length body that the client can read
            // to its end before the exchange closes.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        otherServer.start();
        // Replaces the AccountServer port set in setUp, so the next request reaches this server
        // instead.
        proxyTo(otherServer.getAddress().getPort());
    }

    private HashMap<?, ?> call(String command, JSONObject fields, String answer) throws Exception {
        Dispatcher.getInstance().sendNotification(new Notification(command, "caller", fields));
        // Polls up to 1000 times at 10 ms each, about ten seconds, idling the main looper every
        // round so work posted to it runs. If nothing arrives, get(0) below throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 1000 && receiver.received.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        INotification result = receiver.received.get(0);
        assertEquals(answer, result.getName());
        assertEquals("caller", result.getMediatorName());
        return (HashMap<?, ?>) result.getObj();
    }

    @Test
    public void userInfoIsPostedAndAnswered() throws Exception {
        HashMap<?, ?> map = call("CMD_UPDATE_USER_INFO", new JSONObject().put("nickname", "Ann"), "RES_UPDATE_USER_INFO");
        assertEquals(true, map.get("SUCCESS"));
        assertEquals("updated", map.get("STATUS"));
    }

    @Test
    public void iwownInfoIsPostedAndAnswered() throws Exception {
        HashMap<?, ?> map = call("CMD_UPDATE_IWOWN", new JSONObject().put("uid", 7), "RES_UPDATE_IWOWN");
        assertEquals(true, map.get("SUCCESS"));
        assertEquals("updated", map.get("STATUS"));
    }

    @Test
    public void nonZeroCodeFailsWithTheServersReason() throws Exception {
        // An empty field set makes the AccountServer answer with a nonzero code, and its reason
        // text becomes the STATUS.
        HashMap<?, ?> map = call("CMD_UPDATE_USER_INFO", new JSONObject(), "RES_UPDATE_USER_INFO");
        assertEquals(false, map.get("SUCCESS"));
        assertEquals("no fields", map.get("STATUS"));
    }

    @Test
    public void non200AnswerFails() throws Exception {
        // The body claims success, yet a 500 status still yields failure with an empty STATUS, so
        // the status decides before the body counts.
        answerWith(500, "{\"code\": 0, \"reason\": \"ok\"}");
        HashMap<?, ?> map = call("CMD_UPDATE_IWOWN", new JSONObject().put("uid", 7), "RES_UPDATE_IWOWN");
        assertEquals(false, map.get("SUCCESS"));
        assertEquals("", map.get("STATUS"));
    }

    @Test
    public void bodyThatIsNotJsonFails() throws Exception {
        answerWith(200, "<html>maintenance</html>");
        HashMap<?, ?> map = call("CMD_UPDATE_USER_INFO", new JSONObject().put("nickname", "Ann"), "RES_UPDATE_USER_INFO");
        assertEquals(false, map.get("SUCCESS"));
        assertEquals("", map.get("STATUS"));
    }
}
