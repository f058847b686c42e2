package com.renlebex.api.event;

/**
 * 方法正常返回后的事件
 */
public interface ReturnEvent extends MethodEvent {

    /**
     * 原方法的返回值
     */
    Object getReturnValue();

    /**
     * 改变返回值
     */
    void $return(Object ret);
}
