/*
 * Base for commands that send the fields of a JSON object as request parameters; each subclass
 * must implement handleCompleted to read the answer.
 */
package com.brateno.heart.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.aiven.framework.controller.SimpleCommand;
import org.json.JSONObject;

/**
 * A command that calls the account server. Subclasses read its answer in handleCompleted.
 */
public abstract class ApiRequestBase extends SimpleCommand {

    /**
     * Each field of the object becomes a request parameter.
     */
    protected Map<String, String> buildParams(JSONObject object) {
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString returns every value as text, so numbers and booleans arrive in their
            // string form; an empty object gives an empty map.
            params.put(key, object.optString(key));
        }
        return params;
    }

    @Override
    public abstract void handleCompleted(Object result);
}
