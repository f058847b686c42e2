package com.renlebex.asm.bytecode;

import com.renlebex.api.around.Around;
import com.renlebex.api.around.Call;
import com.renlebex.api.join.JoinPoint;
import com.renlebex.asm.ClassReader;
import com.renlebex.commons.MyLoader;
import com.renlebex.core.Inst;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Exercises DefaultQuery, ByteUtils and Inst. The tests read the class file of a class defined by
 * an unusual loader and of a bootstrap class, weave Target.answer with PlusTen offline, run the
 * result and read its code back, and fetch the bytes of a loaded class. A BeforeAll hook first
 * points java.io.tmpdir at a folder whose path contains a space.
 */
class ByteUtilsTest {

    /**
     * Inst extracts its agent jar into the temp folder, whose path here holds a space.
     */
    @BeforeAll
    static void tempFolderWithSpace() throws Exception {
        // Relative to the working directory. createDirectories does not fail if the folder already
        // exists.
        Path dir = Files.createDirectories(Path.of("target", "tmp dir"));
        System.setProperty("java.io.tmpdir", dir.toAbsolutePath().toString());
    }

    public static class Target {
        public int answer(int a) {
            // answer(3) is 6 before weaving.
            return a * 2;
        }
    }

    public static class PlusTen implements Around {
        @Override
        public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
            // Adds 10 to the original result, so the woven answer(3) gives 16.
            return (Integer) call.call() + 10;
        }
    }

    /**
     * Defines Target itself and serves its class file as a stream whose first read stops early.
     */
    static class PiecewiseLoader extends ClassLoader {
        private final byte[] bytes;

        PiecewiseLoader(byte[] bytes) {
            // A null parent means only the bootstrap loader is asked first. It cannot find Target,
            // so findClass defines a separate Target class in this loader.
            super(null);
            this.bytes = bytes;
        }

        @Override
        protected Class<?> findClass(String name) {
            return defineClass(name, bytes, 0, bytes.length);
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            // A single read from a SequenceInputStream stops at the end of the first 100 bytes.
            // Code that treats one read as the whole file would therefore see a truncated class.
            return new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 100), new ByteArrayInputStream(bytes, 100, bytes.length - 100));
        }
    }

    @Test
    void queryReadsClassFilesOfEveryLoader() throws Exception {
        byte[] bytes = Target.class.getResourceAsStream("ByteUtilsTest$Target.class").readAllBytes();
        Class<?> target = new PiecewiseLoader(bytes).loadClass(Target.class.getName());
        // The bytes the query obtains must equal the full file, even though the stream was served
        // in two parts.
        assertArrayEquals(bytes, new DefaultQuery(target.getMethod("answer", int.class), PlusTen.class).getBytes());

        Method length = String.class.getMethod("length");
        DefaultQuery first = new DefaultQuery(length, PlusTen.class);
        // Two queries for the same bootstrap method must produce equal join points.
        assertEquals(first.getJoinPoint(), new DefaultQuery(length, PlusTen.class).getJoinPoint());
        // The bytes must be String's own class file, identified by its internal, slash-separated
        // name.
        assertEquals("java/lang/String", new ClassReader(first.getBytes()).getClassName());
    }

    @Test
    void aroundWeavesOfflineAndReadReturnsTheCode() throws Exception {
        byte[] bytes = new ByteUtils().around(new DefaultQuery(Target.class.getMethod("answer", int.class), PlusTen.class));
        // A fresh MyLoader defines a second Target class from the woven bytes, so the Target
        // already loaded in this test stays unchanged.
        Class<?> woven = new MyLoader(getClass().getClassLoader()).loadClass(Target.class.getName(), bytes);
        Object target = woven.getConstructor().newInstance();
        assertEquals(16, woven.getMethod("answer", int.class).invoke(target, 3));

        // With frames skipped, read must return exactly one method entry for answer (I)I, and its
        // body listing must include IRETURN.
        List<MethodInfo> code = new ByteUtils().read(bytes, "answer", "(I)I", ClassReader.SKIP_FRAMES);
        assertEquals(1, code.size());
        assertTrue(code.get(0).getBody().contains("IRETURN"));
    }

    @Test
    void instReturnsLoadedClassBytes() {
        // Target is already loaded, and its class name is compared in internal form.
        assertEquals(Target.class.getName().replace('.', '/'), new ClassReader(Inst.getBytes(Target.class)).getClassName());
    }
}
