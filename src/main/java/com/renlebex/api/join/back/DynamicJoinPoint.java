package com.renlebex.api.join.back;

/**
 * 动态切入点，根据方法执行的结果创建的切入点对象
 */
public class DynamicJoinPoint {

    //this 目标方法的所在对象
    Object the;

    //args 目标方法的参数列表
    Object[] args;

    //可被修改的方法返回值
    Object returnValue;

    //方法抛出的异常对象
    Throwable throwable;


    /**
     * All fields are package-private and start as null. Nothing in this class sets them.
     */
    public DynamicJoinPoint() {
    }
}
