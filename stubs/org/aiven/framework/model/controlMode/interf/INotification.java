/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. A message between fragments and commands.
 */
package org.aiven.framework.model.controlMode.interf;

public interface INotification {
    String getName();

    String getMediatorName();

    Object getObj();

    int getType();
}
