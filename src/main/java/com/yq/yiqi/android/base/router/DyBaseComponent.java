/*
 * Dynamic-component variant of the same reflective routing: the constructor collects the class's
 * @ComponentName and every method carrying a non-empty @Action into a name-to-method map. Each CC
 * call then picks the method by its action name, invokes it on this instance with the CC, and
 * returns its boolean.
 */
package com.yq.yiqi.android.base.router;

import android.text.TextUtils;
import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IDynamicComponent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DyBaseComponent implements IDynamicComponent {
    private String componentName;
    private Map<String, MethodInfo> methodMap = new HashMap<>();

    public DyBaseComponent() {
        init();
    }

    @Override
    public String getName() {
        return componentName;
    }

    private void init() {

        //组件名
        for (Annotation anno : getClass().getDeclaredAnnotations()) {
            if (anno instanceof ComponentName) {
                componentName = ((ComponentName) anno).value();
            }
        }

        //for each method
        for (Method method : getClass().getDeclaredMethods()) {
            //for each method  anno
            for (Annotation anno : method.getAnnotations()) {
                if (anno instanceof Action) {
                    String actionName = ((Action) anno).value();
                    if (!TextUtils.isEmpty(actionName)) {
                        MethodInfo methodInfo = new MethodInfo();
                        methodInfo.method = method;
                        methodMap.put(actionName, methodInfo);
                    }
                }
            }
        }
    }

    /**
     * @param cc 调用信息
     * @return 对应action方法的返回值，未找到或调用失败时为false
     */
    @Override
    public boolean onCall(CC cc) {
        //动态调用actionName
        return dispatchCall(cc);
    }

    //通过反射实现路由分发
    private boolean dispatchCall(CC cc) {
        //根据actionName从methodMap中取出对应method，方式类似Retrofit,以actionName，为key,MethodInfo为Value，存入HashMap
        MethodInfo methodInfo = methodMap.get(cc.getActionName());
        if (null != methodInfo) {
            try {
                if (null != methodInfo.method) {
                    // Reflection passes the CC as the single argument and unboxes the result. A
                    // wrong signature, a null return or a thrown exception is caught and logged,
                    // and the method falls through to false.
                    return (boolean) methodInfo.method.invoke(this, cc);
                }
            } catch (Exception e) {
                Log.e("component", Log.getStackTraceString(e));
            }
        }
        return false;
    }
}
