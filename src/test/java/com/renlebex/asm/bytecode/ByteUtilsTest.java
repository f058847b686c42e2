package com.renlebex.asm.bytecode;

import com.renlebex.api.around.Around;
import com.renlebex.api.around.Call;
import com.renlebex.api.join.JoinPoint;
import com.renlebex.asm.ClassReader;
import com.renlebex.commons.MyLoader;
import com.renlebex.core.Inst;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ByteUtilsTest {

    public static class Target {
        public int answer(int a) {
            return a * 2;
        }
    }

    public static class PlusTen implements Around {
        @Override
        public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
            return (Integer) call.call() + 10;
        }
    }

    @Test
    void aroundWeavesOfflineAndReadReturnsTheCode() throws Exception {
        byte[] bytes = new ByteUtils().around(new DefaultQuery(Target.class.getMethod("answer", int.class), PlusTen.class));
        Class<?> woven = new MyLoader(getClass().getClassLoader()).loadClass(Target.class.getName(), bytes);
        Object target = woven.getConstructor().newInstance();
        assertEquals(16, woven.getMethod("answer", int.class).invoke(target, 3));

        List<MethodInfo> code = new ByteUtils().read(bytes, "answer", "(I)I", ClassReader.SKIP_FRAMES);
        assertEquals(1, code.size());
        assertTrue(code.get(0).getBody().contains("IRETURN"));
    }

    @Test
    void instReturnsLoadedClassBytes() {
        assertEquals(Target.class.getName().replace('.', '/'), new ClassReader(Inst.getBytes(Target.class)).getClassName());
    }
}
