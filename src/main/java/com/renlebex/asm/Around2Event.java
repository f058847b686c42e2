/*
 * Bridges around-advice to event listeners. It builds a JoinImpl for the call and lets JoinManger
 * fire the entry listeners. It then runs or skips the original call, fires the exit listeners, and
 * returns either the original result or one a listener replaced.
 */
package com.renlebex.asm;

import com.renlebex.api.around.Around;
import com.renlebex.api.around.Call;
import com.renlebex.api.event.JoinManger;
import com.renlebex.api.join.JoinImpl;
import com.renlebex.api.join.JoinPoint;

public class Around2Event implements Around {
    @Override
    public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
        JoinImpl join = JoinImpl.of(joinPoint.getJavaMethod().getDeclaringClass(), joinPoint.getSignature(), target, args);

        try {
            JoinManger.enter(join);

            Object ret;
            if (join.isSkipOriginMethod()) {
                ret = join.getReturnValue();
            } else {
                ret = call.call();
            }
            join.setReturnValue(ret);
            //onReturn方法中改变的返回值
            JoinManger.exit(join);

            ret = join.isChangReturn() ? join.getReturnValue() : ret;
            return ret;
        } catch (Throwable t) {
            join.setThrowable(t);
            JoinManger.onThrows(join);

            //join被改变时
            if (join.isChangReturn()) {
                return join.getReturnValue();
            }

            throw t;
        }


    }
}
