/*
 * Produces a rewritten copy of a class in which the method chosen by a DefaultQuery gets its code
 * from an aspect class. The target method's calls are passed on to the chained class visitors
 * while being traced into MethodInfo text. One shared methodInfoList carries that text from the
 * reading stage to AroundClassVisitor, which adds a method under the target's name whose body is
 * the replayed aspect code with Call.call() expanded. The ClassReader feeds ReadNameClassVisitor
 * first and the ClassWriter last, and every result is written to the dump directory before it is
 * returned.
 */
package com.renlebex.asm.bytecode;

import com.renlebex.api.LoggerFactory;
import com.renlebex.asm.ClassReader;
import com.renlebex.asm.ClassVisitor;
import com.renlebex.asm.ClassWriter;
import com.renlebex.asm.Opcodes;
import com.renlebex.asm.bytecode.asm.AroundClassVisitor;
import com.renlebex.asm.bytecode.asm.ClassVisitorReadCode;
import com.renlebex.asm.bytecode.asm.ClassVisitorRemove;
import com.renlebex.asm.bytecode.asm.ReadNameClassVisitor;
import com.renlebex.asm.bytecode.asm.methodvisitor.AroundComplieBuilder;
import com.renlebex.asm.bytecode.asm.methodvisitor.DefaultMethodVisitorCompile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class ByteUtils implements Opcodes {
    private static final Logger LOGGER = LoggerFactory.getLogger("Transformer");

    /**
     * Static, so the counter is shared by all instances; getAndIncrement gives each dump its own
     * suffix, e.g. Foo_0 and then Foo_1 when the same class is woven twice, so earlier dumps are
     * not overwritten.
     */
    static AtomicInteger dumpCounter = new AtomicInteger(0);
    /**
     * ASM API level handed to every visitor built here.
     */
    int api = Opcodes.ASM9;

    /**
     * Runs only the capturing stage with a null delegate, so nothing is written; flag goes
     * straight to ClassReader.accept. The result holds one MethodInfo per method whose name
     * matches, and whose descriptor matches too when desc is non-null, and is empty when none
     * match.
     */
    public List<MethodInfo> read(byte[] bytes, String method, String desc, int flag) {
        //读取代码
        ClassVisitorReadCode classVisitorReadCode = new ClassVisitorReadCode(api, null);
        classVisitorReadCode.setMethod(method);
        classVisitorReadCode.setDesc(desc);

        ClassReader cr = new ClassReader(bytes);
        cr.accept(classVisitorReadCode, flag);
        return classVisitorReadCode.methodInfoList;
    }

    public byte[] around(DefaultQuery query) {
        DefaultMethodVisitorCompile visitorCompile = AroundComplieBuilder.to(query.getAopBytes());
        return around(query, visitorCompile);
    }


    private byte[] around(DefaultQuery query, DefaultMethodVisitorCompile around) {
        byte[] bytes = query.getBytes();
        String method = query.getMethod();
        String descriptor = query.getDescriptor();
        //输出
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(final String type1, final String type2) {
                String objName = "java/lang/Object";
                if (objName.equals(type1)
                        || objName.equals(type2)
                ) {
                    return objName;
                }
                // 被改写的类按Object处理
                String className = query.getClassName().replaceAll("\\.", "/");
                // The class being rewritten is answered as java/lang/Object without calling the
                // default lookup, so it is never resolved by name during the merge.
                if (type1.equals(className)) {
                    LOGGER.warning(type1 + " --type1  " + type2);
                    return objName;
                }
                if (type2.equals(className)) {
                    LOGGER.warning(type1 + " --type2 " + type2);
                    return objName;
                }

                // Any failure of the default lookup is logged with both types and rethrown, which
                // aborts toByteArray.
                try {
                    return super.getCommonSuperClass(type1, type2);
                } catch (Throwable e) {
                    LOGGER.warning(type1 + " -- " + type2);
                    throw new RuntimeException(e);
                }
            }
        };
        ClassVisitor cv = cw;

        // Filled by ClassVisitorReadCode while methods are read and consumed by AroundClassVisitor
        // in visitEnd, after every method has passed.
        List<MethodInfo> methodInfoList = new LinkedList<>();
        //插装
        AroundClassVisitor aroundClassVisitor = new AroundClassVisitor(api, cv);
        aroundClassVisitor.setAround(around);
        aroundClassVisitor.setMethodInfoList(methodInfoList);
        // getJoinPoint is an Integer unboxed into the int setter; both DefaultQuery constructors
        // fill it from Context.index.
        aroundClassVisitor.setJpPos(query.getJoinPoint());
        cv = aroundClassVisitor;


        //删除目标方法
        ClassVisitorRemove classVisitorRemove = new ClassVisitorRemove(api, cv);
        classVisitorRemove.setMethod(method);
        classVisitorRemove.setDesc(descriptor);
        cv = classVisitorRemove;

        //读取代码
        ClassVisitorReadCode classVisitorReadCode = new ClassVisitorReadCode(api, cv);
        classVisitorReadCode.setMethod(method);
        classVisitorReadCode.setDesc(descriptor);
        classVisitorReadCode.methodInfoList = methodInfoList;
        cv = classVisitorReadCode;

        // Outermost visitor; the class name it records names the dump file.
        ReadNameClassVisitor readNameClassVisitor = new ReadNameClassVisitor(api, cv);
        cv = readNameClassVisitor;
        ClassReader cr = new ClassReader(bytes);
        cr.accept(cv, ClassReader.SKIP_FRAMES);
        byte[] byteArray = cw.toByteArray();

        try {
            // The path is relative to the working directory, and mkdirs creates any missing parent
            // directories first.
            String name = "dump/" + readNameClassVisitor.getClassName() + "_" + dumpCounter.getAndIncrement() + ".class";
            File file = new File(name);
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            FileOutputStream outputStream = new FileOutputStream(name);
            outputStream.write(byteArray);
            outputStream.close();
            // Bytes are returned only after the dump is written; any I/O failure becomes a
            // RuntimeException instead.
            return byteArray;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
