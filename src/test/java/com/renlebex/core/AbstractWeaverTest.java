/*
 * Checks the class-name rule for weaving: JDK packages, the library's own packages and the agent
 * classes are skipped, and other application classes are not.
 */
package com.renlebex.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbstractWeaverTest {

    @Test
    void jdkAndOwnRuntimeClassesAreNeverWoven() {
        assertTrue(AbstractWeaver.skip("java.lang.String"));
        assertTrue(AbstractWeaver.skip("jdk.internal.misc.Unsafe"));
        // Names under com.renlebex. are skipped by prefix alone.
        assertTrue(AbstractWeaver.skip("com.renlebex.api.event.JoinManger"));
        assertTrue(AbstractWeaver.skip("com.renlebex.javassist.temp.AopComplie_0"));
        assertTrue(AbstractWeaver.skip("com.Agent"));
        // demo.Shop matches none of the prefixes, so it stays eligible for weaving.
        assertFalse(AbstractWeaver.skip("demo.Shop"));
    }
}
