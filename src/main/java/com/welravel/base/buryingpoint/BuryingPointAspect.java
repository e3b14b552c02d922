/*
 * Before any method annotated with BuryingPoint runs, builds a parameter map from the annotation's
 * key=value strings and sends the event through Umeng's MobclickAgent, using BaseApp's application
 * as the context. Placeholders of the form @{name} in keys or values are filled with the string
 * value of the argument whose declared parameter name matches. Malformed entries or leftover
 * placeholders throw, which stops the annotated call.
 */
package com.welravel.base.buryingpoint;

import android.text.TextUtils;

import com.welravel.base.BaseApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class BuryingPointAspect {

    /**
     * Matches @{...} with zero or more word characters inside, so @{} also matches while
     * @{user-id} does not.
     */
    public static final String REGEX = "@\\{\\w*\\}";

    /**
     * Selects executions of any method carrying BuryingPoint and binds that annotation instance,
     * so the advice reads event and params without reflection.
     */
    @Pointcut("execution(@BuryingPoint * *.*(..)) && @annotation(annotation)")
    public void buryingPoint(BuryingPoint annotation){

    }

    @Before("buryingPoint(point)")
    public void weaveBuryingPoint(JoinPoint joinPoint, BuryingPoint point) {
        //获取事件id
        String event = point.event();
        //获取事件params
        String[] params = point.params();
        Map<String,String> map = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        //获取方法的入参名
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        // Names and argument values line up by index, which is why a name matching at j selects
        // args[j].
        String[] parameterNames = signature.getParameterNames();
        Object[] args = joinPoint.getArgs();
        // Each param is "key=value"; @{argName} placeholders are replaced by the matching argument values
        for (int i=0; i < params.length; i++) {
            String param = params[i];
            // "a=b=c" splits into three parts and "a=" into one, since trailing empty strings are
            // dropped; both throw below.
            String[] split = param.split("=");
            if (split.length != 2) {
                throw new RuntimeException("Argument params value of annotation BuryingPoint is non-conformity!");
            }
            String key = split[0];
            Matcher matcher = Pattern.compile(REGEX).matcher(key);
            while (matcher.find()) {
                String group = matcher.group(0);
                // Strips the leading @{ and the trailing }, so @{courseId} gives courseId.
                String argName = group.substring(2, group.length() -1);
                if (TextUtils.isEmpty(argName)) {
                    key = key.replaceFirst(REGEX,"");
                }
                for (int j=0; j < parameterNames.length; j++) {
                    String parameterName = parameterNames[j];
                    if (argName.equals(parameterName)) {
                        // quoteReplacement keeps any $ or \ in the argument text literal; a null
                        // argument becomes "null".
                        key = key.replaceFirst(REGEX, Matcher.quoteReplacement(String.valueOf(args[j])));
                        break;
                    }
                }

            }
            String value = split[1];
            Matcher matcher2 = Pattern.compile(REGEX).matcher(value);
            while (matcher2.find()) {
                String group = matcher2.group(0);
                String argName2 = group.substring(2, group.length() -1);
                if (TextUtils.isEmpty(argName2)) {
                    value = value.replaceFirst(REGEX,"");
                }
                for (int j=0; j < parameterNames.length; j++) {
                    String parameterName = parameterNames[j];
                    if (argName2.equals(parameterName)) {
                        value = value.replaceFirst(REGEX, Matcher.quoteReplacement(String.valueOf(args[j])));
                        break;
                    }
                }
            }
            // A placeholder that is still present named no parameter, so the event is refused
            // rather than sent with raw @{...} text.
            if (Pattern.compile(REGEX).matcher(key).find() || Pattern.compile(REGEX).matcher(value).find()) {
                Signature sign = joinPoint.getSignature();
                String targetMethodName =  sign.getName();
                throw new RuntimeException(targetMethodName + "be modified by annotation BuryingPoint! but arguments not contants the @{xxx}!");
            }
            // Example: "course=@{id}" with argument id = 42 stores course -> 42; a repeated key
            // overwrites the earlier entry.
            map.put(key,value);
        }
        // With no params the event is sent without attributes.
        if (map.isEmpty()) {
            MobclickAgent.onEvent(BaseApp.getApplication(),event);
        } else {
            MobclickAgent.onEvent(BaseApp.getApplication(),event,map);
        }
    }
}
