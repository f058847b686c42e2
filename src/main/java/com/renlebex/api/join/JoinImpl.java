/*
 * Per-call state handed to listeners as the before, return and throwable events. Listeners steer
 * the call through flags: skipOriginMethod, $return and $catch all mark the return value as
 * replaced. Each listener's private data sits in a slot chosen by listenerIndex.
 */
package com.renlebex.api.join;

import com.renlebex.api.event.BeforeEvent;
import com.renlebex.api.event.ReturnEvent;
import com.renlebex.api.event.ThrowableEvent;
import com.renlebex.api.event.listener.MethodListener;

public class JoinImpl extends Join implements BeforeEvent, ReturnEvent, ThrowableEvent {

    //监听器列表
    private MethodListener[] listeners;
    //监听器返回的数据，下标与listeners和index保持一致
    private Object[] listenerData;

    //当前执行的监听器
    public int listenerIndex = 0;

    //是否改变了返回值
    boolean isChangReturn = false;

    //是否跳过原本的方法
    boolean isSkipOriginMethod = false;

    public JoinImpl(String method, Object aThis, Object[] args) {
        this.arguments = args;
        this.signature = method;
        this.This = aThis;
    }

    /**
     * Must run before setData or getData, because it allocates the data array sized to the
     * listener count; calling it again drops any data already stored.
     */
    public void setListeners(MethodListener[] listeners) {
        this.listeners = listeners;
        this.listenerData = new Object[listeners.length];
    }

    public MethodListener[] getListeners() {
        return listeners;
    }

    public boolean isChangReturn() {
        return isChangReturn;
    }

    @Override
    public void $return(Object ret) {
        this.isChangReturn = true;
        this.returnValue = ret;
    }

    public boolean isSkipOriginMethod() {
        return isSkipOriginMethod;
    }

    @Override
    public void skipOriginMethod(Object ret) {
        isSkipOriginMethod = true;
        isChangReturn = true;
        this.returnValue = ret;
    }

    @Override
    public void $catch(Object ret) {
        this.isChangReturn = true;
        this.returnValue = ret;
    }

    @Override
    public void setData(Object listenerData) {
        // Whoever drives the listeners must set listenerIndex to the running listener's position,
        // or the data lands in another listener's slot or past the end of the array.
        this.listenerData[listenerIndex] = listenerData;
    }

    @Override
    public Object getData() {
        return listenerData[listenerIndex];
    }

    public static JoinImpl of(Class clz,String method,Object target,Object[] args){
        JoinImpl join = new JoinImpl(method, target, args);
        join.clz = clz;

        return join;
    }
}
