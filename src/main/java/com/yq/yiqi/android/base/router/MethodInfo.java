/*
 * Holds one reflected action method plus a list for argument names.
 */
package com.yq.yiqi.android.base.router;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodInfo {
    Method method;
    List<String> argNames = new ArrayList<>();
}
