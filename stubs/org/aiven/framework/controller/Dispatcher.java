/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. Joins fragments and commands: a notification runs the command registered under its
 * name, and a command's result reaches every fragment interested in its name.
 */
package org.aiven.framework.controller;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aiven.framework.model.controlMode.interf.INotification;
import org.aiven.framework.view.BaseFragment;

public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    private final Map<String, SimpleCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, List<BaseFragment>> interests = new ConcurrentHashMap<>();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void registerCommand(String name, SimpleCommand command) {
        commands.put(name, command);
    }

    public void removeCommand(String name) {
        commands.remove(name);
    }

    public void registerMediator(BaseFragment fragment) {
        for (String name : fragment.listNotificationInterests()) {
            interests.computeIfAbsent(name, key -> new CopyOnWriteArrayList<>()).add(fragment);
        }
    }

    public void removeMediator(BaseFragment fragment) {
        for (List<BaseFragment> fragments : interests.values()) {
            fragments.remove(fragment);
        }
    }

    /**
     * Runs the command registered under the notification's name, on the caller's thread.
     */
    public void sendNotification(INotification notification) {
        SimpleCommand command = commands.get(notification.getName());
        if (command != null) {
            command.handleNotification(notification);
        }
    }

    public void deliver(INotification notification) {
        List<BaseFragment> fragments = interests.get(notification.getName());
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                fragment.handNotification(notification);
            }
        }
    }
}
