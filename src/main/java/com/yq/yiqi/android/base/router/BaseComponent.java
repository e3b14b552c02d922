/*
 * Routes CC component calls to annotated methods of a subclass. Construction reads the subclass's
 * @ComponentName for getName and maps each non-empty @Action value to its method. onCall then
 * looks up the action name of the incoming CC and invokes that method reflectively, passing the CC
 * as its sole argument.
 */
package com.yq.yiqi.android.base.router;

import android.text.TextUtils;
import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseComponent implements IComponent {
    private String componentName;
    private Map<String, MethodInfo> methodMap = new HashMap<>();

    public BaseComponent() {
        init();
    }

    @Override
    public String getName() {
        return componentName;
    }

    private void init() {

        //component name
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

    @Override
    public boolean onCall(CC cc) {
        //动态调用actionName
        return dispatchCall(cc);
    }

    /**
     * 通过反射实现多actionName路由分发
     */
    private boolean dispatchCall(CC cc) {
        //根据actionName从methodMap中取出对应method，方式类似Retrofit,以actionName，为key,MethodInfo为Value，存入HashMap
        MethodInfo methodInfo = methodMap.get(cc.getActionName());
        if (null != methodInfo) {
            try {
                if (null != methodInfo.method) {
                    // The target must take exactly one CC and return boolean; an unknown action,
                    // or any failure while invoking or casting, is logged and yields false.
                    return (boolean) methodInfo.method.invoke(this, cc);
                }
            } catch (Exception e) {
                Log.e("component", Log.getStackTraceString(e));
            }
        }
        return false;
    }
}
