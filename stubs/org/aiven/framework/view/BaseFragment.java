/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. A fragment that inflates its @ELayout, sets its @EWidget fields and talks to
 * commands through the Dispatcher.
 */
package org.aiven.framework.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.aiven.framework.controller.Dispatcher;
import org.aiven.framework.controller.SimpleCommand;
import org.aiven.framework.controller.util.interf.ELayout;
import org.aiven.framework.controller.util.interf.EWidget;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.imp.SoftException;
import org.aiven.framework.model.controlMode.interf.INotification;

public abstract class BaseFragment extends Fragment {

    protected final String mediatorName = getClass().getName();

    public abstract void initView(View root, Bundle savedInstanceState);

    public abstract void handNotification(INotification notification);

    public abstract String[] listNotificationInterests();

    public abstract void registNotifications();

    public abstract void removeNotifications();

    public void handleException(SoftException exception) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dispatcher.getInstance().registerMediator(this);
        registNotifications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getClass().getAnnotation(ELayout.class).Layout(), container, false);
        for (Class<?> type = getClass(); type != BaseFragment.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                EWidget widget = field.getAnnotation(EWidget.class);
                if (widget != null) {
                    field.setAccessible(true);
                    try {
                        field.set(this, root.findViewById(widget.id()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        initView(root, savedInstanceState);
        return root;
    }

    @Override
    public void onDestroy() {
        removeNotifications();
        Dispatcher.getInstance().removeMediator(this);
        super.onDestroy();
    }

    public void sendNotification(Notification notification) {
        Dispatcher.getInstance().sendNotification(notification);
    }

    public void registNotification(String name, SimpleCommand command) {
        Dispatcher.getInstance().registerCommand(name, command);
    }

    public void removeNotification(String name) {
        Dispatcher.getInstance().removeCommand(name);
    }
}
