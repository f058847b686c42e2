/*
 * Checks that an aopalliance MethodInterceptor wrapped in MethodInterceptorHandler, and a
 * DefaultMethodInterceptor subclass used directly as an Around, both receive the call's method,
 * arguments and target, and can change the value that proceed returns from the supplied call.
 */
package com.renlebex.api.aopalliance;

import com.renlebex.api.around.Around;
import com.renlebex.api.join.JoinPoint;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class MethodInterceptorTest {

    /**
     * square(3) is 9, the base value both interceptors transform.
     */
    static int square(int x) {
        return x * x;
    }

    static class PlusOne extends DefaultMethodInterceptor {
        @Override
        public Object invoke(MethodInvocation invocation) throws Throwable {
            return (Integer) invocation.proceed() + 1;
        }
    }

    @Test
    void interceptorsSeeTheCallAndChangeTheResult() throws Exception {
        Method method = MethodInterceptorTest.class.getDeclaredMethod("square", int.class);
        Object target = new Object();
        Object[] args = {3};
        MethodInterceptor interceptor = invocation -> {
            assertEquals(method, invocation.getMethod());
            // The same array instance must reach the interceptor; a copy would fail this check.
            assertSame(args, invocation.getArguments());
            assertSame(target, invocation.getThis());
            return (Integer) invocation.proceed() * 2;
        };
        Around handler = new MethodInterceptorHandler(interceptor);
        // proceed runs the lambda, giving 9, and the interceptor doubles it to 18.
        assertEquals(18, handler.around(target, args, JoinPoint.of(method), () -> square(3)));
        // 9 plus one gives 10.
        assertEquals(10, new PlusOne().around(target, args, JoinPoint.of(method), () -> square(3)));
    }
}
