/*
 * Calls a static method that is looked up by class name and method name at run time, so callers
 * compile without that class. One overload builds the parameter types from the arguments and
 * passes every failure to the caller. The other takes explicit types, logs any failure and gives
 * null instead.
 */
package com.caltanix.sdk.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls static methods by class and method name, for classes that may not be present.
 */
public class ReflectionUtils {
    private static final String LOG_TAG = "ReflectionUtils";

    /**
     * Parameter types are taken from the arguments' classes; null arguments mean none.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Each parameter type is the argument's runtime class, so a null element makes getClass
        // throw, and a method declared with primitive parameters is not matched by boxed
        // arguments.
        Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = args[i].getClass();
        }
        // The receiver is null because only static methods are meant to be reached here.
        return Class.forName(className).getMethod(methodName, types).invoke(null, args);
    }

    /**
     * Returns null, and logs why, when the class or method is missing or the call throws.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            // The explicit types let callers match primitive or supertype parameters that the
            // arguments' own classes would miss.
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG,
                    String.format("invoke %s.%s fail: %s", className, methodName, e));
            // A method that returns null or is void also gives null, so null alone does not show
            // that the call failed.
            return null;
        }
    }
}
