/*
 * Runtime-retained method annotation that carries a component name and an action string, which
 * reflection can read while the app runs.
 */
package com.yq.yiqi.android.base.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc 标识外部调用的方法.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Sync {
    String componentName();

    String action();
}
