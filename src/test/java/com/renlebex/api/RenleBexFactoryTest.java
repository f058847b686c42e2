package com.renlebex.api;

import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Runs in its own JVM (surefire reuseForks=false): the first lookup decides how the factory binds.
 * Lookups that come while it binds wait for it.
 */
class RenleBexFactoryTest {

    @Test
    void templateIsFoundByItsName() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        Callable<RenleBexTemple> lookup = () -> RenleBexFactory.getRenleBexTemple("asm");
        List<Future<RenleBexTemple>> temples = pool.invokeAll(Collections.nCopies(4, lookup));
        pool.shutdown();
        for (Future<RenleBexTemple> temple : temples) {
            assertNotNull(temple.get());
        }
        assertNull(RenleBexFactory.getRenleBexTemple("unknown"));
    }
}
