// Stand-in for the chenenyu Router library's @Route annotation (the router runtime is served by no registry).
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity with the route keys it answers to; the project's route tables hold the same keys.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Route {

    /** The route keys. */
    String[] value();
}
