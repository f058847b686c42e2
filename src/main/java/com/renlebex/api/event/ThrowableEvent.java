package com.renlebex.api.event;

/**
 * 方法抛出异常的事件
 */
public interface ThrowableEvent extends MethodEvent {

    /**
     * 原方法抛出的异常
     */
    Throwable getThrowable();

    /**
     * 吞掉异常, 以 ret 作为返回值
     */
    void $catch(Object ret);
}
