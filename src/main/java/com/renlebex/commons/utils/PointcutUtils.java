/*
 * Builds and parses signature strings of the form class#name+descriptor. getSignature creates them
 * from a Method or from three parts; parseClass and parseMethodSignature split them again at the
 * first '#' and, for the method part, at '('.
 */
package com.renlebex.commons.utils;

import com.renlebex.asm.Type;
import com.renlebex.commons.MethodSignature;

import java.lang.reflect.Method;

/**
 * 方法签名工具, 签名格式: 类名#方法名+方法描述, 如 a.B#foo(I)V
 */
public class PointcutUtils {

    public static String getSignature(Method method) {
        return getSignature(method.getDeclaringClass().getName(), method.getName(), Type.getMethodDescriptor(method));
    }

    /**
     * Plain concatenation with no validation. The class name should be dotted for isClass prefix
     * checks to line up.
     */
    public static String getSignature(String className, String method, String desc) {
        return className + "#" + method + desc;
    }

    /**
     * 用给定的类加载器加载签名中的类, 不初始化
     */
    public static Class<?> parseClass(ClassLoader classLoader, String signature) {
        try {
            // Everything before the first '#' is the class name. Without a '#' the substring call
            // throws. Passing false leaves static initializers unrun, and a missing class becomes
            // an unchecked exception.
            return Class.forName(signature.substring(0, signature.indexOf('#')), false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static MethodSignature parseMethodSignature(String signature) {
        // For a.B#foo(I)V this gives the name foo and the descriptor (I)V. The part after '#' must
        // contain '(', otherwise the substring call throws.
        String method = signature.substring(signature.indexOf('#') + 1);
        int parenIndex = method.indexOf('(');
        return new MethodSignature(method.substring(0, parenIndex), method.substring(parenIndex));
    }
}
