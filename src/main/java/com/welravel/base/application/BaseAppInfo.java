/*
 * Runtime-retained class annotation whose priority, default -1, AppInitItem reads by reflection to
 * order initializers.
 */
package com.welravel.base.application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseAppInfo {
    /**
     * 默认是-1
     * 优先级越大等级越高
     */
    long priority() default -1;
}
