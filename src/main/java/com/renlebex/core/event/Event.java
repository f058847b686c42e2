package com.renlebex.core.event;

/**
 * 由 {@link EventSource} 分发的事件
 */
public interface Event {
}
