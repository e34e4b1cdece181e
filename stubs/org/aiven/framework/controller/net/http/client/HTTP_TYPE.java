/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. The HTTP method of a request.
 */
package org.aiven.framework.controller.net.http.client;

public enum HTTP_TYPE {
    POST
}
