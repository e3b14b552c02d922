/*
 * Runtime method annotation naming the target component and action of an asynchronous cross-module
 * call through the proxy caller.
 */
package com.yq.yiqi.android.base.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Async {
    String componentName();

    String action();
}
