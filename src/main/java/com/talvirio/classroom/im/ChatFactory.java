/*
 * Builds IChater backends by reflection. One eagerly created instance loads the class whose name a
 * SignalType carries and invokes its no-argument constructor. Checked reflection failures are
 * printed, logged through ClassroomApp.logger, and turned into a null return.
 */
package com.talvirio.classroom.im;

import com.talvirio.classroom.ClassroomApp;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 使用工厂模式创建IChater
 */
public class ChatFactory implements IChatFactory {

    private static ChatFactory mInstance = new ChatFactory();

    private ChatFactory() {

    }

    public static ChatFactory getInstance() {
        return mInstance;
    }

    @Override
    public IChater newInstance(SignalType type) {
        try {
            Class<?> cls = Class.forName(type.getName());
            Constructor<?>[] constructors = cls.getDeclaredConstructors();

            if (constructors.length > 0) {
                // Only a constructor with zero parameters qualifies, and setAccessible lets a
                // private one be used. A class without such a constructor falls through to return
                // null.
                for (Constructor<?> constructor : constructors) {
                    //实例化无参构造方法
                    if(constructor.getGenericParameterTypes().length == 0) {
                        constructor.setAccessible(true);
                        return (IChater) constructor.newInstance();
                    }
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;
    }

}
