/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. A request that a command sends with SimpleCommand.sendHttpRequest.
 */
package org.aiven.framework.model.httpMode;

import java.util.Map;

import org.aiven.framework.controller.SimpleCommand;
import org.aiven.framework.controller.net.http.client.HTTP_TYPE;
import org.aiven.framework.model.controlMode.interf.INotification;

public class HttpRequest {
    private final String url;
    private final INotification notification;
    private HTTP_TYPE type = HTTP_TYPE.POST;
    private Map<String, String> mParam;

    public HttpRequest(String url, SimpleCommand command, INotification notification) {
        this.url = url;
        this.notification = notification;
    }

    public void setType(HTTP_TYPE type) {
        this.type = type;
    }

    public void setmParam(Map<String, String> param) {
        this.mParam = param;
    }

    public String getUrl() {
        return url;
    }

    public HTTP_TYPE getType() {
        return type;
    }

    public Map<String, String> getmParam() {
        return mParam;
    }

    public INotification getNotification() {
        return notification;
    }
}
