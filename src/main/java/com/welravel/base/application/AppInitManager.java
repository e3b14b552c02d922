/*
 * Collects registered initializers and, on the first getAppInitList call, sorts them by descending
 * priority and copies them into a list that this call and every later call return without sorting
 * again.
 */
package com.welravel.base.application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInitManager {

    private static boolean sorted;
    private static List<AppInitItem> mAppInitList = new ArrayList<>();
    private static List<BaseAppInit> mInitList = new ArrayList<>();

    static void register(BaseAppInit item) {
        mAppInitList.add(new AppInitItem(item));
    }

    public static List<BaseAppInit> getAppInitList() {
        if (!sorted) {
            Collections.sort(mAppInitList);
            for (AppInitItem item : mAppInitList) {
                mInitList.add(item.getItem());
            }
            sorted = true;
        }
        return mInitList;
    }
}
