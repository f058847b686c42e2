/*
 * Base for advisors: holds a fixed pointcut and an insertion-ordered set of matched method
 * signatures, and subclasses decide in addSignature what a newly matched signature triggers.
 */
package com.renlebex.api.advisor;

import com.renlebex.api.pointcut.Pointcut;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 1. 通知器的抽象类
 */
public abstract class Advisor {

    /**
     * @apiNote 已匹配的方法签名
     */
    protected Set<String> signatures = new LinkedHashSet<>();

    /**
     * @apiNote 切点
     */
    protected final Pointcut pointcut;

    public Advisor(Pointcut pointcut){
        this.pointcut = pointcut;
    }

    public Pointcut getPointcut() {
        return pointcut;
    }

    public Set<String> getSignatures() {
        return signatures;
    }

    public abstract void addSignature(String signature);

}
