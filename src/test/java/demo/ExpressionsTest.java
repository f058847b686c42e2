/*
 * Registers Tag listeners with execution and within expressions, including boolean combinations,
 * against Shop and Cart, then checks which calls each expression selects. Each match appends the
 * tag, class, method and first argument to LOG. A malformed expression must fail with
 * ParserException without disturbing the listeners already in place.
 */
package demo;

import com.renlebex.api.event.BeforeEvent;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.aspectj.weaver.patterns.ParserException;
import com.renlebex.core.EventsImpl;

import demo.shop.Shop;
import demo.shop.sub.Cart;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ExpressionsTest {
    static final List<String> LOG = new ArrayList<>();

    static class Tag implements MethodListener {
        final String tag;

        Tag(String tag) {
            this.tag = tag;
        }

        @Override
        public void before(BeforeEvent event) {
            // No separator comes before the argument, so name(1) on Shop logs as Shop.name1.
            LOG.add(tag + " " + event.getClz().getSimpleName() + "." + event.getMethod().getName() + event.getArguments()[0]);
        }
    }

    @Test
    void expressionsSelectMethodsByName() {
        // Shop and Cart load only after the listeners are added: the transformer weaves them as they load
        EventsImpl events = (EventsImpl) EventsImpl.getInstance();
        events.addEventListener("execution(* demo.shop.Shop.name(..))", new Tag("any"));
        events.addEventListener("execution(int demo.shop.Shop.name(int))", new Tag("int"));
        events.addEventListener("execution(* demo.shop..*.total(..))", new Tag("deep"));
        events.addEventListener("(execution(* demo.shop.Shop.tax(int)) || within(demo.shop.sub.*)) && !execution(* *.name(..))", new Tag("bool"));
        Shop shop = new Shop();
        Cart cart = new Cart();
        LOG.clear();

        assertEquals(1, shop.name(1));
        assertEquals("a", shop.name("a"));
        assertEquals(20, shop.total(2));
        assertEquals(3, cart.total(3));
        assertEquals(4, shop.tax(40));
        // name(1) matches both name patterns but name("a") only the wildcard; deep reaches Cart
        // through the .. subpackage pattern; bool takes Cart through within and Shop.tax through
        // execution, and excludes every name method.
        assertEquals(Arrays.asList("any Shop.name1", "int Shop.name1", "any Shop.namea", "deep Shop.total2",
                "deep Cart.total3", "bool Cart.total3", "bool Shop.tax40"), LOG);

        assertThrows(ParserException.class, () -> events.addEventListener("execution(", new Tag("bad")));
        LOG.clear();
        assertEquals(1, shop.name(1));
        // The failed registration added nothing: name(1) still logs only the two earlier tags.
        assertEquals(Arrays.asList("any Shop.name1", "int Shop.name1"), LOG);
    }
}
