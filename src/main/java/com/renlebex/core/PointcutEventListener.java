/*
 * Reacts to pointcut events by finding each loaded class that some changed advisor matches, then
 * asking Inst.inst to retransform all of them in one call. A class matches when the pointcut
 * accepts the class and at least one of its declared methods.
 */
package com.renlebex.core;

import com.renlebex.api.LoggerFactory;
import com.renlebex.api.advisor.Advisor;
import com.renlebex.api.pointcut.ClassObject;
import com.renlebex.api.pointcut.MethodObject;
import com.renlebex.api.pointcut.Pointcut;
import com.renlebex.core.event.Event;
import com.renlebex.core.event.EventListener;
import com.renlebex.core.event.PointcutEvent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PointcutEventListener implements EventListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("PointcutEvent");

    @Override
    public void onEvent(Event event) {
        PointcutEvent aopEvent = (PointcutEvent) event;
        weaving(aopEvent.getChanges());
    }

    private void weaving(Set<Advisor> advisors) {
        Class[] allLoadedClasses = Inst.inst.getAllLoadedClasses();
        Set<Class> classes = new HashSet<>();
        // Stops at the first matching advisor for each class, since one match is enough to include
        // it.
        Arrays.stream(allLoadedClasses).forEach(clz -> {
            for (Advisor advisor : advisors) {
                if (matchPointcut(advisor.getPointcut(), clz)) {
                    classes.add(clz);
                    break;
                }
            }
        });

        // Any failure, such as UnmodifiableClassException, is logged as a warning and not
        // rethrown, so the code that fired the event carries on.
        try {
            if (classes.isEmpty()) {
                return;
            }
            LOGGER.info("weaving " + classes);
            Inst.inst.retransformClasses(classes.toArray(new Class[0]));
        } catch (Throwable e) {
            LOGGER.log(Level.WARNING, "" + e, e);
        }
    }

    private boolean matchPointcut(Pointcut pointcut, Class clz) {
        try {
            if (!pointcut.isClass(new ClassObject.ForClass(clz))) {
                return false;
            }
            Method[] declaredMethods = clz.getDeclaredMethods();
            for (Method declaredMethod : declaredMethods) {
                if (pointcut.isMethod(new MethodObject.ForMethod(declaredMethod))) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            LOGGER.log(Level.WARNING, "Class: " + clz + ", msg22: " + e.getClass().getName() + " - " + e.getMessage(),
                    e);
            return false;
        }
    }
}
