/*
 * Runtime type annotation read by OrderList: its value becomes the high half of the sort key, so
 * smaller values iterate first.
 */
package com.renlebex.api.order;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Order {
    /**
     *  值的大小决定优先级
     */
    int value() default -1;
}
