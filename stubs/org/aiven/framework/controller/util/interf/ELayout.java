/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. The layout that a framework fragment inflates.
 */
package org.aiven.framework.controller.util.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ELayout {
    int Layout();
}
