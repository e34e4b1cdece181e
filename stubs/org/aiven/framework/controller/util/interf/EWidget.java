/*
 * Stand-in for the org.aiven MVC framework, which no registry serves: own code written from this
 * app's callers. A view field that a framework fragment sets from its layout.
 */
package org.aiven.framework.controller.util.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EWidget {
    int id();
}
