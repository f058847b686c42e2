package com.renlebex.api;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Runs in its own JVM (surefire reuseForks=false): the first lookup decides how the factory binds.
 */
class RenleBexFactoryTest {

    @Test
    void templateIsFoundByItsName() {
        assertNotNull(RenleBexFactory.getRenleBexTemple("asm"));
        assertNull(RenleBexFactory.getRenleBexTemple("unknown"));
    }
}
