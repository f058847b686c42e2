package com.renlebex.api.join.back;

import java.lang.reflect.Method;

/**
 * 静态切面，同一个方法可复用
 */
public class StaticJoinPoint {

    //包含的方法
    Method method;

    //签名
    String signature;

}
