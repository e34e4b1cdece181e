/*
 * Sends a JSON payload from an incoming notification as a POST request to the API, then turns the
 * HTTP reply into a RES_UPDATE_IWOWN result notification. handleNotification builds and sends the
 * request. handleCompleted reads the Response's code and reason fields and posts a SUCCESS/STATUS
 * map, tagged with res.getMeditorName().
 */
package com.brateno.heart.api;

import java.util.HashMap;

import org.aiven.framework.controller.net.http.client.HTTP_TYPE;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.aiven.framework.model.httpMode.HttpRequest;
import org.aiven.framework.model.httpMode.Response;
import org.json.JSONObject;

public class UpdateIwownInfo extends ApiRequestBase {


    @Override
    public void handleNotification(INotification notification) {
        HttpRequest request = new HttpRequest("http://203.0.113.10/CI/index.php/Api/api", this, notification);
        request.setType(HTTP_TYPE.POST);
        // The notification's payload must be a JSONObject, or this cast throws ClassCastException.
        JSONObject jo = (JSONObject) notification.getObj();
        request.setmParam(buildParams(jo));
        sendHttpRequest(request);
    }

    @Override
    public void handleCompleted(Object result) {
        Response res = (Response) result;
        String responseString;
        String msgString = "";
        boolean success = false;

        int httpCode = res.getHttpCode();
        if (httpCode == 200) {
            try {
                responseString = new String(res.getData(), "UTF-8");
                JSONObject jo = new JSONObject(responseString);
                // optInt returns 0 when code is absent or not numeric, so a 200 reply with no code
                // field also counts as success.
                int errorCode = jo.optInt("code");
                if (errorCode == 0) {
                    success = true;
                }
                msgString = jo.optString("reason");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("SUCCESS", success);
        map.put("STATUS", msgString);

        addComplexResult(new Notification("RES_UPDATE_IWOWN", res.getMeditorName(), map));
    }
}
