/*
 * Runtime-retained parameter annotation whose optional value defaults to the DEFAULT constant,
 * with two flags: cache on and privileged off unless set.
 */
package com.renlebex.api.around;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1. 指定 JoinPoint 参数的注解 (joinPoint/join)
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface CustomOrigin {

    String DEFAULT = "";

    String value() default DEFAULT;

    boolean cache() default true;

    boolean privileged() default false;
}
