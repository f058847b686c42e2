/*
 * Gives pointcut isMethod checks a name-only view of a method. ForMethod derives every value from
 * the wrapped reflected Method on each call: the declaring class name, the method name, an ASM
 * descriptor, and the names of the annotation types.
 */
package com.renlebex.api.pointcut;

import com.renlebex.asm.Type;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 切点匹配时的方法信息
 */
public interface MethodObject {

    /**
     * 点分隔的类名
     */
    String getClassName();

    String getName();

    /**
     * ASM 方法描述, 如 (I)V
     */
    String getDescriptor();

    /**
     * 方法上运行时可见注解的类名
     */
    List<String> getAnnotations();

    /**
     * 已加载类的方法
     */
    class ForMethod implements MethodObject {
        private final Method method;

        public ForMethod(Method method) {
            this.method = method;
        }

        @Override
        public String getClassName() {
            return method.getDeclaringClass().getName();
        }

        @Override
        public String getName() {
            return method.getName();
        }

        @Override
        public String getDescriptor() {
            // Built with ASM Type on each call. For example, int m(String) gives
            // (Ljava/lang/String;)I.
            return Type.getMethodDescriptor(method);
        }

        @Override
        public List<String> getAnnotations() {
            // Maps each annotation to its annotation type's binary name, so @Deprecated yields
            // java.lang.Deprecated. A new list is built on every call.
            return Arrays.stream(method.getAnnotations()).map(Annotation::annotationType).map(Class::getName).collect(Collectors.toList());
        }
    }
}
