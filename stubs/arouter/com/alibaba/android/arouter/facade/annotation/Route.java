// Stand-in for ARouter's @Route (Alibaba ARouter): marks an Activity or Fragment class with the
// path it is reached by. Read at run time by the stand-in ARouter, hence RUNTIME retention.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    /** Route path, e.g. "/basebusiness/LocalLogViewActivity". */
    String path();
}
