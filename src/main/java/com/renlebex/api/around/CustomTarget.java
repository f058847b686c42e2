/*
 * Runtime-retained parameter annotation, readable through reflection; optional stays false unless
 * the parameter sets it.
 */
package com.renlebex.api.around;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1. 指定 Target 变量的注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface CustomTarget {
    boolean optional() default false;
}
