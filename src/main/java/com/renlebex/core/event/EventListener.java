package com.renlebex.core.event;

/**
 * 事件监听器, 注册到 {@link EventSource}
 */
public interface EventListener {

    void onEvent(Event event);
}
