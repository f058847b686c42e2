package com.renlebex.api.event;

/**
 * 方法执行前的事件
 */
public interface BeforeEvent extends MethodEvent {

    /**
     * 跳过原方法, 以 ret 作为返回值
     */
    void skipOriginMethod(Object ret);
}
