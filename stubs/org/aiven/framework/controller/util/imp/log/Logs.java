/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. Writes to the Android log.
 */
package org.aiven.framework.controller.util.imp.log;

import android.util.Log;

public class Logs {
    public static void logPint(String tag, String msg) {
        Log.d(tag, msg);
    }
}
