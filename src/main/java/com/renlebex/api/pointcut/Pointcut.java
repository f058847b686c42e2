/*
 * Base type for pointcuts, holding a name and the two checks isClass and isMethod. Equality uses
 * the concrete class plus the name, so a pointcut rebuilt from the same text or method equals the
 * registered one.
 */
package com.renlebex.api.pointcut;

import java.util.Objects;

/**
 * 切点抽象类
 * 同一类型且同名的切点视为相等, 以便用新建的切点找回已注册的通知器
 */
public abstract class Pointcut {

    /**
     * @apiNote 切点名字(表达式或方法签名)
     */
    protected final String name;

    public Pointcut(String name) {
        this.name = name;
    }

    /**
     * 1. 初步判断类是否可能被匹配
     */
    public abstract boolean isClass(ClassObject clz);

    /**
     * 2. 判断方法是否被匹配
     */
    public abstract boolean isMethod(MethodObject method);

    /**
     * Two different subclasses with the same name are never equal, because getClass is compared
     * first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(name, ((Pointcut) o).name);
    }

    /**
     * Includes getClass so the hash agrees with equals across subclasses.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getClass(), name);
    }
}
