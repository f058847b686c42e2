/*
 * View of an intercepted method call for listeners: method, declaring class, signature, arguments
 * and receiver, plus one data slot that setData fills and getData returns.
 */
package com.renlebex.api.event;

import java.lang.reflect.Method;

public interface MethodEvent {

    /**
     * 1. 获取方法
     *
     * @return
     */
    Method getMethod();

    /**
     * 2. 获取类
     */
    Class getClz();

    /**
     * 3. 获取方法签名
     *
     * @return
     */
    String getSignature();

    /**
     * 4. 获取方法参数
     *
     * @return
     */
    Object[] getArguments();

    /**
     * 5、获取目标类实例
     */
    Object getThis();

    /**
     * 6. 用于方法间共享数据
     *
     * @return
     */
    Object getData();

    void setData(Object value);

}
