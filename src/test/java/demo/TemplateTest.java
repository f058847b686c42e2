/*
 * Checks that the listener registration from RenleBexFactory works like EventsImpl, and that
 * api1's main runs without throwing.
 */
package demo;

import com.renlebex.api.RenleBexFactory;
import com.renlebex.api.event.ReturnEvent;
import com.renlebex.api.event.listener.MethodListener;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TemplateTest {

    static class Greeter {
        String hello(String name) {
            return "hello " + name;
        }
    }

    @Test
    void boundTemplateRegistersListener() throws Exception {
        List<Object> results = new ArrayList<>();
        // afterReturn receives the body's value, which is collected here for the assertion.
        RenleBexFactory.getRenleBexTemple().addEventListener(Greeter.class.getDeclaredMethod("hello", String.class), new MethodListener() {
            @Override
            public void afterReturn(ReturnEvent event) {
                results.add(event.getReturnValue());
            }
        });
        assertEquals("hello bob", new Greeter().hello("bob"));
        assertEquals(List.of("hello bob"), results);
    }

    @Test
    void api1MainRunsToItsEnd() {
        // Passes as long as main returns without an exception.
        com.renlebex.api.api1.Test.main(new String[0]);
    }
}
