/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers.
 */
package org.aiven.framework.model.controlMode.imp;

import org.aiven.framework.model.controlMode.interf.INotification;

public class Notification implements INotification {
    private final String name;
    private final String mediatorName;
    private final int type;
    private final Object obj;

    public Notification(String name, String mediatorName, Object obj) {
        this(name, mediatorName, 0, obj);
    }

    public Notification(String name, String mediatorName, int type, Object obj) {
        this.name = name;
        this.mediatorName = mediatorName;
        this.type = type;
        this.obj = obj;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    public Object getObj() {
        return obj;
    }

    @Override
    public int getType() {
        return type;
    }
}
