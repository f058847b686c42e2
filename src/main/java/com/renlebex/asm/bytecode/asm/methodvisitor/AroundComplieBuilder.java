/*
 * Compiles the ASMifier-style Java source stored as a MethodInfo body into a new class at runtime
 * with Javassist, so that source can be replayed against any MethodVisitor. The body is wrapped in
 * an execute method of a freshly named class implementing MethodVisitorCompile and Opcodes. That
 * class is loaded through a shared loader, instantiated and paired with its MethodInfo. The
 * byte-array overload first reads the around method out of a class file and then takes the same
 * path. The counter, loader and class pool are static and shared by every call.
 */
package com.renlebex.asm.bytecode.asm.methodvisitor;

import com.renlebex.asm.ClassReader;
import com.renlebex.asm.Opcodes;
import com.renlebex.asm.bytecode.ByteUtils;
import com.renlebex.asm.bytecode.MethodInfo;
import com.renlebex.commons.MyLoader;
import com.renlebex.javassist.ClassPool;
import com.renlebex.javassist.CtClass;
import com.renlebex.javassist.CtMethod;
import com.renlebex.javassist.CtNewMethod;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将方法体代码编译为 MethodVisitorCompile 实现类
 */
public class AroundComplieBuilder implements Opcodes {
    /**
     * Supplies class-name suffixes; getAndDecrement yields 0, then -1, then -2, so each call gets
     * a new name.
     */
    static AtomicInteger classCounter = new AtomicInteger(0);
    static MyLoader loader = new MyLoader(AroundComplieBuilder.class.getClassLoader());
    static ClassPool classPool = ClassPool.getDefault();

    static {
        // These imports let the compiled body use short names such as MethodVisitor, Label and
        // Type.
        classPool.importPackage("com.renlebex.asm.MethodVisitor");
        classPool.importPackage("com.renlebex.asm.AnnotationVisitor");
        classPool.importPackage("com.renlebex.asm.Label");
        classPool.importPackage("com.renlebex.asm.Handle");
        classPool.importPackage("com.renlebex.asm.Opcodes");
        classPool.importPackage("com.renlebex.asm.Type");
    }

    /**
     * javassist 不识别 ASMifier 写入字符串常量的 Unicode 转义(反斜杠 u 加四位十六进制), 编译前换成字符; 转义的反斜杠保持不变
     */
    static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\(\\\\|u([0-9a-fA-F]{4}))");

    public static DefaultMethodVisitorCompile to(MethodInfo methodInfo) {
        // Group 2 is set only for a unicode escape, so backslash-u0041 becomes the character A. A
        // doubled backslash matches group 1 alone and is put back unchanged, and taking it as a
        // pair keeps its second backslash from starting a false escape. quoteReplacement keeps any
        // backslash or dollar produced here literal.
        String body = UNICODE_ESCAPE.matcher(methodInfo.getBody()).replaceAll(m -> Matcher.quoteReplacement(
                m.group(2) == null ? m.group() : String.valueOf((char) Integer.parseInt(m.group(2), 16))));
        String className = "com.renlebex.javassist.temp.AopComplie_" + classCounter.getAndDecrement();

        try {
            CtClass ctClass = classPool.makeClass(className);
            ctClass.addInterface(classPool.getCtClass(MethodVisitorCompile.class.getName()));
            ctClass.addInterface(classPool.getCtClass(Opcodes.class.getName()));

            // The parameter is named classWriter, so the body must refer to its visitor by that
            // name. annotationVisitor0 is declared ahead for the body to assign.
            CtMethod make = CtNewMethod.make("public void execute(MethodVisitor classWriter){" +
                    "AnnotationVisitor annotationVisitor0 =null;" +
                    body +
                    "}", ctClass);
            ctClass.addMethod(make);
            byte[] bytes = ctClass.toBytecode();
            Class<?> aClass = loader.loadClass(className, bytes);

            MethodVisitorCompile methodVisitorCompile = (MethodVisitorCompile) aClass.newInstance();

            return new DefaultMethodVisitorCompile(methodVisitorCompile, methodInfo);

        } catch (Exception e) {
            // Any compile, load or instantiation failure is rethrown unchecked, with the cause
            // kept.
            throw new RuntimeException(e);
        }
    }

    public static DefaultMethodVisitorCompile to(byte[] aroundByte) {
        ByteUtils byteUtils = new ByteUtils();
        //根据Around 对象字节码读取出around方法信息
        List<MethodInfo> methodInfoList = byteUtils.read(aroundByte, "around", null, ClassReader.SKIP_FRAMES);
        // Only the first method found is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return to(methodInfoList.get(0));
    }
}
