/*
 * Wraps reflective method lookup so that a missing method surfaces as an unchecked exception.
 */
package com.renlebex.commons.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 只查找类自身声明的方法
     */
    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        try {
            // getDeclaredMethod finds methods of any access level, but only those declared by the
            // class itself, not inherited ones.
            return clazz.getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
}
