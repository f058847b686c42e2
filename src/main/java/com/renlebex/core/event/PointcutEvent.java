/*
 * Event carrying the advisors that were added or changed. The set is stored as passed, so later
 * changes to it by the caller remain visible.
 */
package com.renlebex.core.event;

import com.renlebex.api.advisor.Advisor;

import java.util.Set;

/**
 * 切点变化事件, 携带新增或改变的通知器
 */
public class PointcutEvent implements Event {

    private final Set<Advisor> changes;

    public PointcutEvent(Set<Advisor> changes) {
        this.changes = changes;
    }

    public Set<Advisor> getChanges() {
        return changes;
    }
}
