/*
 * Immutable pair of a method name and a descriptor. For example,
 * PointcutUtils.parseMethodSignature splits a.B#foo(I)V into foo and (I)V.
 */
package com.renlebex.commons;

/**
 * 方法名和方法描述
 */
public class MethodSignature {

    private final String name;
    private final String descriptor;

    public MethodSignature(String name, String descriptor) {
        this.name = name;
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
