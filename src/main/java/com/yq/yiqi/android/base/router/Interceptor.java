/*
 * Runtime method annotation naming an interceptor; the default empty name means none is forwarded
 * with the call.
 */
package com.yq.yiqi.android.base.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Interceptor {
    String name() default "";
}
