/*
 * Turns annotated service interfaces into cross-module CC calls wrapped in RxJava Observables.
 * create checks the interface and returns a dynamic proxy. Each proxied call reads the method's
 * @Async or @Sync, @Interceptor and @Param annotations into a MethodServiceInfo, validates it, and
 * returns a cold Observable. Subscribing builds and runs the CC call, synchronously or
 * asynchronously, and feeds the CCResult to the emitter. Disposing cancels a pending asynchronous
 * call by the id kept in a shared map and clears the weak Context. The Observable is the proxy's
 * return value, so service methods need a return type it can be assigned to.
 */
package com.yq.yiqi.android.base.router;

import android.content.Context;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RxComponentCaller {
    /**
     * Maps each in-flight asynchronous call's MethodServiceInfo to its CC call id. It is
     * synchronized because subscribe, the async callback and dispose can run on different threads.
     */
    private Map<MethodServiceInfo, String> hashMap = Collections.synchronizedMap(new HashMap<MethodServiceInfo, String>());
    /**
     * Held weakly so the caller does not keep the Context alive. It stays null with the
     * no-argument constructor, and then no Context is set on calls.
     */
    private WeakReference<Context> context;

    public RxComponentCaller() {
    }

    public RxComponentCaller(Context context) {
        this.context = new WeakReference<>(context);
    }


    /**
     * 创建接口
     *
     * @param service 服务接口
     */
    public <T> T create(final Class<T> service) {
        // Runs before the proxy is built, so a bad service type fails at create time rather than
        // at the first call.
        validateServiceInterface(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // equals, hashCode and toString are run on the handler itself instead of
                        // being turned into component calls.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // Annotations are parsed afresh on every call. A missing component or
                        // action throws here, before any Observable exists.
                        MethodServiceInfo methodServiceInfo = parseMethodAnno(method, args);
                        validateMethodServiceInfo(methodServiceInfo);
                        return realExecuteComponentCall(methodServiceInfo);
                    }
                });
    }

    private void handleResult(CCResult ccResult, ObservableEmitter<Object> emitter) {
        // Only a failed result with code 1 and a Throwable under "error" becomes onError. Any
        // other result, including other failures, is emitted as onNext, for example code 1 with a
        // String under "error". The later onComplete after onError is ignored by the emitter.
        if (!ccResult.isSuccess() && ccResult.getCode() == 1 && ccResult.getDataItem("error") instanceof Throwable) {
            emitter.onError((Throwable) ccResult.getDataItem("error"));
            emitter.onComplete();
        } else {
            emitter.onNext(ccResult);
            emitter.onComplete();
        }

    }

    /**
     * 执行跨模块调用
     */
    private Observable<Object> realExecuteComponentCall(final MethodServiceInfo methodServiceInfo) {
        //创建被观察者，new ObservableOnSubscribe
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                try {
                    //执行跨模块调用
                    CC.Builder builder = CC.obtainBuilder(methodServiceInfo.componentName)
                            .setActionName(methodServiceInfo.action);
                    if (context != null) {
                        // get() returns null once the Context is collected or cleared, so the call
                        // may carry no Context.
                        builder.setContext(context.get());
                    }
                    //组装跨模块调用的参数
                    Map<String, Object> args = methodServiceInfo.getParamMap();

                    // The interceptor name travels in the call parameters under a fixed key; an
                    // empty name, the annotation default, adds nothing.
                    if (!TextUtils.isEmpty(methodServiceInfo.interceptorName)) {
                        args.put(
                                "com.yq.yiqi.android.base.router.interceptor.BaseInterceptor",
                                methodServiceInfo.interceptorName);
                    }
                    //将方法参数注解的值放入到CC参数中
                    builder.addParams(args);
                    CC cc = builder.build();
                    //判断是否异步调用
                    if (!methodServiceInfo.isAsync) {
                        // Blocks the subscribing thread until the component returns, then emits at
                        // once.
                        CCResult callResult = cc.call();
                        handleResult(callResult, emitter);
                    } else {
                        //异步调用
                        String callId = cc.callAsync(new IComponentCallback() {
                            @Override
                            public void onResult(CC cc, CCResult result) {
                                handleResult(result, emitter);
                            }
                        });
                        // The id is recorded after callAsync returns and is removed only by the
                        // dispose handler, not when the result arrives.
                        hashMap.put(methodServiceInfo, callId);
                    }
                } catch (Exception e) {
                    // Failures while building or running the call end the stream with onError
                    // instead of escaping subscribe.
                    emitter.onError(e);
                }
            }

        })
                .doOnDispose(new io.reactivex.functions.Action() {
                    //取消订阅时取消异步调用并释放context
                    @Override
                    public void run() throws Exception {
                        // A synchronous call has no entry, so remove returns null and isEmpty
                        // skips the cancel.
                        String callId = hashMap.remove(methodServiceInfo);
                        if (!TextUtils.isEmpty(callId)) {
                            CC.cancel(callId);
                        }
                        if (context != null) {
                            // This clears the reference shared by the whole caller, so calls
                            // subscribed afterwards carry a null Context.
                            context.clear();
                        }
                    }
                });
    }

    /**
     * 对接口中抽象方法的注解、参数注解的解析
     * 得到methodServiceInfo方向模块调用相关的信息，包括模块名、actionName和参数
     */

    private MethodServiceInfo parseMethodAnno(Method method, Object[] args) {
        // If a method carries both @Async and @Sync, @Sync is read second and wins. With neither,
        // component and action stay unset and validation rejects the call.
        MethodServiceInfo methodServiceInfo = new MethodServiceInfo();
        methodServiceInfo.methodName = method.getName();
        //method anno
        Async async = method.getAnnotation(Async.class);
        if (null != async) {
            methodServiceInfo.isAsync = true;
            methodServiceInfo.componentName = async.componentName();
            methodServiceInfo.action = async.action();
        }

        Sync sync = method.getAnnotation(Sync.class);
        if (null != sync) {
            methodServiceInfo.isAsync = false;
            methodServiceInfo.componentName = sync.componentName();
            methodServiceInfo.action = sync.action();
        }
        Interceptor interceptor = method.getAnnotation(Interceptor.class);
        if (null != interceptor) {
            methodServiceInfo.interceptorName = interceptor.name();
        }

        //method parameter anno
        Annotation[][] pas = method.getParameterAnnotations();
        // Arguments are matched to annotations by position, and parameters without @Param are
        // skipped. For foo(@Param("id") int id, String s), only "id" maps to args[0]. With no
        // parameters the loop never indexes args, which the proxy passes as null.
        for (int i = 0; i < pas.length; i++) {
            Annotation[] as = pas[i];
            if (as.length > 0) {
                for (Annotation a : as) {
                    if (a instanceof Param) {
                        String paraName = ((Param) a).value();
                        methodServiceInfo.putArg(paraName, args[i]);
                    }
                }
            }
        }
        return methodServiceInfo;
    }

    /**
     * 校验必要信息
     * 对模块名、actionName的非空校验
     */
    private void validateMethodServiceInfo(MethodServiceInfo methodServiceInfo) {
        // isEmpty treats null and "" alike, so both fail here.
        if (TextUtils.isEmpty(methodServiceInfo.componentName)) {
            throw new RuntimeException("ComponentName must not null,Method: " + methodServiceInfo.methodName);
        }
        if (TextUtils.isEmpty(methodServiceInfo.action)) {
            throw new RuntimeException("Action must not null,Method: " + methodServiceInfo.methodName);
        }
    }

    /**
     * 服务接口验证
     * 必须是接口类，且不能继承其他接口
     */

    private <T> void validateServiceInterface(Class<T> service) {
        // Only a plain interface is accepted: a class, or an interface extending another
        // interface, is rejected.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

}
