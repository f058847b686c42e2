package com.renlebex.api.event.listener;

/**
 * 方法监听器适配器
 */
public abstract class AbstractMethodListener implements MethodListener {

}
