/*
 * Registers Around handlers on Prices methods, either by reflected Method or by an execution
 * expression, then calls the methods and checks how each handler changes the result, the arguments
 * or whether the body runs at all. A handler gets the live argument array and a Call that
 * continues to the next handler or to the body, so two handlers on one method nest. The test then
 * removes handlers and checks that the woven behaviour only changes after a new listener is added
 * on Prices.
 */
package demo;

import com.renlebex.api.Arounds;
import com.renlebex.api.Context;
import com.renlebex.api.around.Around;
import com.renlebex.api.around.Call;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.join.JoinPoint;
import com.renlebex.core.AroundsImpl;
import com.renlebex.core.EventsImpl;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AroundsTest {
    /**
     * Shared by Record and Prices.log so the order of handler and body can be asserted; it is
     * cleared after registration.
     */
    static final List<String> LOG = new ArrayList<>();

    static class Prices {
        int plus(int a) {
            return a;
        }

        int doubled(int a) {
            return a + 1;
        }

        int fixed(int a) {
            throw new IllegalStateException("body runs");
        }

        void log(String s) {
            LOG.add("body " + s);
        }

        String label(String s) {
            return s;
        }

        int nested(int a) {
            return a * 10;
        }
    }

    public static class PlusOne implements Around {
        @Override
        public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
            // Unboxes the result of the rest of the chain and adds one, so plus(5) returns 5 + 1 =
            // 6.
            return (Integer) call.call() + 1;
        }
    }

    public static class DoubleArg implements Around {
        @Override
        public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
            // Writes into the argument array before proceeding, so the body sees the new value:
            // doubled(5) runs its body with 10 and returns 11.
            args[0] = (Integer) args[0] * 2;
            return call.call();
        }
    }

    public static class Fixed implements Around {
        @Override
        public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
            // Returns without calling call, so the throwing body of fixed never runs and 42 is the
            // result.
            return 42;
        }
    }

    public static class Record implements Around {
        @Override
        public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
            LOG.add("around " + args[0]);
            return call.call();
        }
    }

    public static class Brackets implements Around {
        @Override
        public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
            return "[" + call.call() + "]";
        }
    }

    @Test
    void aroundsChangeResultsArgumentsAndNestThenRemove() throws Exception {
        Arounds arounds = AroundsImpl.getInstance();
        arounds.add(Prices.class.getDeclaredMethod("plus", int.class), new PlusOne());
        arounds.add("execution(int demo.AroundsTest.Prices.doubled(int))", new DoubleArg());
        arounds.add(Prices.class.getDeclaredMethod("fixed", int.class), new Fixed());
        arounds.add(Prices.class.getDeclaredMethod("log", String.class), new Record());
        arounds.add(Prices.class.getDeclaredMethod("label", String.class), new Brackets());
        arounds.add(Prices.class.getDeclaredMethod("nested", int.class), new DoubleArg());
        // Second handler on nested; either nesting order gives 1 doubled to 2, a body result of
        // 20, plus one for 21.
        arounds.add(Prices.class.getDeclaredMethod("nested", int.class), new PlusOne());
        Prices prices = new Prices();
        LOG.clear();

        assertEquals(6, prices.plus(5));
        assertEquals(11, prices.doubled(5));
        assertEquals(42, prices.fixed(5));
        prices.log("x");
        assertEquals(Arrays.asList("around x", "body x"), LOG);
        assertEquals("[a]", prices.label("a"));
        assertEquals(21, prices.nested(1));

        int advisors = Context.ADVISORS.size();
        arounds.remove(Prices.class.getDeclaredMethod("nested", int.class), PlusOne.class);
        arounds.remove("execution(int demo.AroundsTest.Prices.doubled(int))");
        // The two removals together lower the advisor count by one.
        assertEquals(advisors - 1, Context.ADVISORS.size());
        // 移除后已织入的代码不变, 直到该类再次织入
        assertEquals(21, prices.nested(1));
        // Adding a listener on label is what makes the removals take effect in the calls below.
        EventsImpl.getInstance().addEventListener(Prices.class.getDeclaredMethod("label", String.class), new MethodListener() {
        });
        // Only DoubleArg remains on nested: 1 becomes 2 and the body returns 20.
        assertEquals(20, prices.nested(1));
        // Without DoubleArg, doubled runs its body with 5 and returns 6.
        assertEquals(6, prices.doubled(5));
        assertEquals(6, prices.plus(5));
        assertEquals("[a]", prices.label("a"));
    }
}
