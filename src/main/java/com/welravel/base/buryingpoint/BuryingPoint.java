/*
 * Marks a method so the aspect reports an analytics event, with optional key=value params, before
 * the method runs.
 */
package com.welravel.base.buryingpoint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BuryingPoint {

    String event();

    String[] params() default {};

}
