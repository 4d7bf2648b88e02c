/*
 * Calls a static method or reads a field by class and member name, lifting access checks; every
 * lookup or call failure reaches the caller as an exception.
 */
package com.tencent.hawk.bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection calls; failures are thrown to the caller.
 */
public class RefInvoke {

    public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object[] params)
            throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
        // getDeclared* finds only members declared on that class itself, not inherited ones;
        // setAccessible opens private ones.
        method.setAccessible(true);
        return method.invoke(null, params);
    }

    public static Object getFieldObject(String className, Object obj, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    public static Object getStaticFieldObject(String className, String fieldName) throws Exception {
        // A null object reads the field as a static one.
        return getFieldObject(className, null, fieldName);
    }
}
