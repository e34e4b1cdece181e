/*
 * Stand-in for the heart-rate band, a device that is not rebuilt here. It takes every
 * "CMD_PROJECT_PUBLIC" notification, whose type is the band command and whose obj its value, and
 * logs it under TAG. ZeronerMyApplication registers it.
 */
package com.brateno.heart.band;

import org.aiven.framework.controller.SimpleCommand;
import org.aiven.framework.controller.util.imp.log.Logs;
import org.aiven.framework.model.controlMode.interf.INotification;

public class BandStandIn extends SimpleCommand {
    public static final String TAG = "BandStandIn";

    @Override
    public void handleNotification(INotification notification) {
        Logs.logPint(TAG, notification.getType() + " " + notification.getObj());
    }
}
