/*
 * Attaches MethodListener callbacks to Calc methods through EventsImpl and checks what they
 * observe and change: before can read the receiver and arguments and skip the body with a value,
 * afterReturn can replace the result, and exception can turn a throw into a return. Further tests
 * check that @Order sets the run order of listeners on one method, that each listener keeps its
 * own event data, and that removal by listener class drops only that listener. They also cover
 * annotation pointcuts, static methods and primitive parameters. All listeners append to the
 * shared LOG, which each test clears after registering.
 */
package demo;

import com.renlebex.api.event.BeforeEvent;
import com.renlebex.api.event.ReturnEvent;
import com.renlebex.api.event.ThrowableEvent;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.order.Order;
import com.renlebex.api.pointcut.AnnotationPointcut;
import com.renlebex.core.EventsImpl;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EventsTest {
    static final List<String> LOG = new ArrayList<>();

    static class Calc {
        int add(int a, int b) {
            if (a < 0) {
                throw new IllegalArgumentException("negative");
            }
            return a + b;
        }

        int twice(int a) {
            return a * 2;
        }

        @Marker
        int marked() {
            return 1;
        }

        int unmarked() {
            return 2;
        }

        static String greet(String name) {
            return "hi " + name + "! \\u0041";
        }

        double mix(int i, long l, double d) {
            return i + l + d;
        }
    }

    static class Recorder implements MethodListener {
        Object self;

        @Override
        public void before(BeforeEvent event) {
            self = event.getThis();
            LOG.add("before " + Arrays.toString(event.getArguments()));
            // A first argument of 100 skips the body: add(100, 5) returns 7, and afterReturn still
            // runs and sees 7.
            if (Integer.valueOf(100).equals(event.getArguments()[0])) {
                event.skipOriginMethod(7);
            }
        }

        @Override
        public void afterReturn(ReturnEvent event) {
            LOG.add("return " + event.getReturnValue());
            // Replaces only a result of 3, so add(1, 2) returns 30 while add(4, 5) keeps 9.
            if (Integer.valueOf(3).equals(event.getReturnValue())) {
                event.$return(30);
            }
        }

        @Override
        public void exception(ThrowableEvent event) {
            LOG.add("exception " + event.getThrowable().getMessage());
            // Only -2 is caught and turned into -1; with -3 the IllegalArgumentException reaches
            // the caller.
            if (Integer.valueOf(-2).equals(event.getArguments()[0])) {
                event.$catch(-1);
            }
        }
    }

    @Order(2)
    static class Second implements MethodListener {
        @Override
        public void before(BeforeEvent event) {
            // Read back by this same listener's afterReturn, so it stays separate from the value
            // First sets.
            event.setData("second");
            LOG.add("before second");
        }

        @Override
        public void afterReturn(ReturnEvent event) {
            LOG.add("return " + event.getData());
        }
    }

    @Order(1)
    static class First implements MethodListener {
        @Override
        public void before(BeforeEvent event) {
            event.setData("first");
            LOG.add("before first");
        }

        @Override
        public void afterReturn(ReturnEvent event) {
            LOG.add("return " + event.getData());
        }
    }

    static class Counter implements MethodListener {
        @Override
        public void before(BeforeEvent event) {
            // Logs method name and arguments; a method with no parameters prints as [].
            LOG.add(event.getMethod().getName() + " " + Arrays.toString(event.getArguments()));
        }
    }

    @Test
    void listenerRunsAroundEachCall() throws Exception {
        Recorder recorder = new Recorder();
        EventsImpl.getInstance().addEventListener(Calc.class.getDeclaredMethod("add", int.class, int.class), recorder);
        Calc calc = new Calc();
        LOG.clear();

        assertEquals(30, calc.add(1, 2));
        // getThis gives the receiver of the intercepted call.
        assertSame(calc, recorder.self);
        assertEquals(9, calc.add(4, 5));
        assertEquals(7, calc.add(100, 5));
        assertEquals(-1, calc.add(-2, 0));
        assertEquals("negative", assertThrows(IllegalArgumentException.class, () -> calc.add(-3, 0)).getMessage());
        assertEquals(Arrays.asList("before [1, 2]", "return 3", "before [4, 5]", "return 9", "before [100, 5]", "return 7",
                "before [-2, 0]", "exception negative", "before [-3, 0]", "exception negative"), LOG);
    }

    @Test
    void listenersRunInOrderWithOwnDataAndRemoveByClass() throws Exception {
        EventsImpl events = (EventsImpl) EventsImpl.getInstance();
        // Second is registered before First, yet @Order runs First first in both before and
        // afterReturn.
        events.addEventListener(Calc.class.getDeclaredMethod("twice", int.class), new Second());
        events.addEventListener(Calc.class.getDeclaredMethod("twice", int.class), new First());
        LOG.clear();
        assertEquals(4, new Calc().twice(2));
        assertEquals(Arrays.asList("before first", "before second", "return first", "return second"), LOG);

        // Removal names the listener class, not the instance.
        events.removeEventListener(Calc.class.getDeclaredMethod("twice", int.class), First.class);
        LOG.clear();
        assertEquals(6, new Calc().twice(3));
        assertEquals(Arrays.asList("before second", "return second"), LOG);
    }

    @Test
    void annotationPointcutSelectsMarkedMethod() {
        // Selects by the Marker annotation, so of the two Calc methods only marked() is logged.
        EventsImpl.getInstance().addEventListener(new AnnotationPointcut("demo", Marker.class), new Counter());
        LOG.clear();
        assertEquals(1, new Calc().marked());
        assertEquals(2, new Calc().unmarked());
        assertEquals(Arrays.asList("marked []"), LOG);
    }

    @Test
    void staticPrimitiveAndConcatMethods() throws Exception {
        EventsImpl.getInstance().addEventListener(Calc.class.getDeclaredMethod("greet", String.class), new Counter());
        EventsImpl.getInstance().addEventListener(Calc.class.getDeclaredMethod("mix", int.class, long.class, double.class), new Counter());
        LOG.clear();
        // The non-ASCII argument and the literal backslash text in the string come back unchanged.
        assertEquals("hi 中! \\u0041", Calc.greet("中"));
        assertEquals(6.5, new Calc().mix(1, 2L, 3.5));
        // Primitive arguments arrive boxed, so mix shows 1, 2 and 3.5; the static greet is logged
        // like an instance method.
        assertEquals(Arrays.asList("greet [中]", "mix [1, 2, 3.5]"), LOG);
    }
}
