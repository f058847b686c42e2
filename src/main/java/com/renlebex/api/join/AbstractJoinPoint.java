/*
 * Resolves a reflective Method from a class loader and a signature string, and memoizes each
 * result in one static cache that every subclass shares. getMethod asks the cache. On a miss,
 * ValueFactory parses the signature into its class, name and descriptor, then looks the method up
 * among that class's declared methods.
 */
package com.renlebex.api.join;

import com.renlebex.commons.MethodSignature;
import com.renlebex.commons.utils.PointcutUtils;
import com.renlebex.commons.utils.ReflectUtils;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.function.BiFunction;

/**
 * 切入点抽象类
 */
abstract class AbstractJoinPoint {

    private static final WeakCache<ClassLoader, String, Method> CACHE = new WeakCache<>(
            new KeyFactory(),
            new ValueFactory()
    );

    protected Method getMethod(ClassLoader classLoader, String signature) {
        return CACHE.get(classLoader, signature);
    }

    /**
     * Derives the cache subkey from the signature alone; the loader argument is not used here.
     */
    protected static class KeyFactory implements BiFunction<ClassLoader, String, Object> {
        @Override
        public Object apply(ClassLoader classLoader, String signature) {
            return signature;
        }
    }

    /**
     * Descriptor types resolve through the given loader, so a parameter type that this loader
     * cannot see makes the lookup fail instead of matching a same-named class elsewhere.
     */
    protected static class ValueFactory implements BiFunction<ClassLoader, String, Method> {
        @Override
        public Method apply(ClassLoader classLoader, String signature) {

            // 解析出目标类
            Class<?> clazz = PointcutUtils.parseClass(classLoader, signature);
            // 解析出签名
            MethodSignature methodSignature = PointcutUtils.parseMethodSignature(signature);

            // 解析方法参数列表
            MethodType methodType = MethodType.fromMethodDescriptorString(methodSignature.getDescriptor(), classLoader);
            // 查找方法
            return ReflectUtils.findDeclaredMethod(clazz,
                    methodSignature.getName(),
                    methodType.parameterArray());
        }
    }
}
