/*
 * Wraps one BaseAppInit with a priority read once from its class's BaseAppInfo annotation, or -1
 * when the annotation is absent, and orders items so that higher priorities sort first.
 */
package com.welravel.base.application;

public class AppInitItem implements Comparable<AppInitItem> {

    private BaseAppInit item;
    private long mPriority;

    public AppInitItem(BaseAppInit item) {
        this.item = item;
        mPriority = getPriorityByItem(item);
    }

    public BaseAppInit getItem() {
        return item;
    }

    public long getPriority() {
        return mPriority;
    }

    @Override
    public int compareTo(AppInitItem o) {
        // Reversing the operands gives descending order: priority 5 against -1 yields -1, so 5
        // comes first.
        return Long.compare(o.getPriority(), mPriority);
    }

    public long getPriorityByItem(BaseAppInit item) {
        Class<?> itemClass = item.getClass();
        BaseAppInfo annotation = itemClass.getAnnotation(BaseAppInfo.class);
        if (annotation != null) {
            return annotation.priority();
        }
        return -1;
    }
}
