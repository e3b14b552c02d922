// Stand-in for ARouter's @Autowired (Alibaba ARouter): a field filled by ARouter.inject from the
// Activity's intent extras or the Fragment's arguments, under `name` (or the field name).
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    /** Extra key; empty means the field's own name. */
    String name() default "";

    /** When true, a missing extra is logged as an error. */
    boolean required() default false;

    String desc() default "";
}
