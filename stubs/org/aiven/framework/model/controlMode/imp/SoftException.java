/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers.
 */
package org.aiven.framework.model.controlMode.imp;

public class SoftException extends Exception {
}
