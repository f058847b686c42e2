/*
 * Checks that JoinPoint.of followed by getJavaMethod resolves to the same reflected Method, both
 * for a class from the bootstrap loader and for one from the application loader.
 */
package com.renlebex.api.join;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JoinPointTest {

    @Test
    void signatureResolvesToTheDeclaredOverloadInAnyLoader() throws Exception {
        // String declares several indexOf overloads, so the (String, int) one can only be found
        // again through its descriptor.
        Method indexOf = String.class.getMethod("indexOf", String.class, int.class);
        // String comes from the bootstrap loader, whose key is null
        assertEquals(indexOf, JoinPoint.of(indexOf).getJavaMethod());
        // A class from the application loader, unlike String above.
        Method ofMethod = JoinPoint.class.getMethod("of", Method.class);
        assertEquals(ofMethod, JoinPoint.of(ofMethod).getJavaMethod());
    }
}
