/*
 * Runtime-retained parameter annotation, readable through reflection; fallbackToDefault defaults
 * to true and nullIfImpossible to false.
 */
package com.renlebex.api.around;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1. 指定 Call 参数的注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface CustomCall {

    boolean fallbackToDefault() default true;

    boolean nullIfImpossible() default false;
}
