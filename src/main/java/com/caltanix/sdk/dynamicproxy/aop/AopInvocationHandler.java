/*
 * newInstance builds a JDK dynamic proxy that sends every interface call through invoke. invoke
 * logs the class and method name at debug level, then calls the same method on the wrapped target.
 * The proxy implements only the interfaces the target's own class declares directly, so interfaces
 * inherited from a superclass are absent.
 */
package com.caltanix.sdk.dynamicproxy.aop;

import com.caltanix.sdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps an object in a proxy over its interfaces that logs each call and forwards it.
 */
public class AopInvocationHandler implements InvocationHandler {
    private static final String LOG_TAG = "AopInvocationHandler";

    private final Object target;

    private AopInvocationHandler(Object target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Object target) {
        // The cast to T is unchecked. Asking for a type the proxy does not implement fails with
        // ClassCastException where the result is assigned.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), new AopInvocationHandler(target));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG,
                target.getClass().getSimpleName() + "." + method.getName());
        try {
            // equals, hashCode and toString called on the proxy also arrive here and go to the
            // target.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The target's own exception, not the reflection wrapper.
            throw e.getCause();
        }
    }
}
