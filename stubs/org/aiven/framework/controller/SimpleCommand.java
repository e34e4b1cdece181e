/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. A command: the Dispatcher runs it for the notification name it is registered under.
 */
package org.aiven.framework.controller;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.aiven.framework.model.httpMode.HttpRequest;
import org.aiven.framework.model.httpMode.Response;

public abstract class SimpleCommand {

    public abstract void handleNotification(INotification notification);

    /**
     * Receives the Response of sendHttpRequest, off the main thread.
     */
    public void handleCompleted(Object result) {
    }

    /**
     * Delivers the result, on the main thread, to every fragment interested in its name.
     */
    public void addComplexResult(final Notification result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Dispatcher.getInstance().deliver(result);
            }
        });
    }

    /**
     * Runs the request off the main thread and hands its Response to handleCompleted.
     */
    public void sendHttpRequest(final HttpRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleCompleted(execute(request));
            }
        }).start();
    }

    private static Response execute(HttpRequest request) {
        String mediatorName = request.getNotification().getMediatorName();
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (request.getmParam() != null) {
                for (Map.Entry<String, String> param : request.getmParam().entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.getType().name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new Response(code, body.toByteArray(), mediatorName);
        } catch (IOException e) {
            return new Response(0, new byte[0], mediatorName);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
