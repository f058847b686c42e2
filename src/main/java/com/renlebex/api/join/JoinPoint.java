/*
 * Names a target method by its class loader and signature string, and resolves the reflective
 * Method through the cache inherited from AbstractJoinPoint.
 */
package com.renlebex.api.join;

import com.renlebex.commons.utils.PointcutUtils;

import java.lang.reflect.Method;

/**
 *  表示织入目标类和方法
 */
public class JoinPoint extends AbstractJoinPoint {

    //这个classLoader应该是加载的目标类的加载器
    private final ClassLoader classLoader;

    //切点信息
    private final String signature;

    public JoinPoint(ClassLoader classLoader, String signature) {
        this.classLoader = classLoader;
        this.signature = signature;
    }

    /**
     * Uses the class's own loader, which is null for classes from the bootstrap loader.
     */
    public static JoinPoint of(Class<?> clazz, String signature) {
        return new JoinPoint(clazz.getClassLoader(), signature);
    }


    /**
     * Rebuilds the signature string from the method so that it can be resolved again later.
     */
    public static JoinPoint of(Method method) {
        Class<?> declaringClass = method.getDeclaringClass();
        return of(declaringClass, PointcutUtils.getSignature(method));
    }

    public Method getJavaMethod() {
        return getMethod(classLoader, signature);
    }

    public String getSignature() {
        return signature;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

}
