/*
 * For each method that passes the name and descriptor filter, wraps the downstream visitor in an
 * ASMifier TraceMethodVisitor and records a MethodInfo that shares the printer's text list. Other
 * methods pass through untouched.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.ClassVisitor;
import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.bytecode.MethodInfo;
import com.renlebex.asm.util.ASMifier;
import com.renlebex.asm.util.TraceMethodVisitor;

import java.util.LinkedList;
import java.util.List;

/**
 * 读取代码
 */
public class ClassVisitorReadCode extends FilterClassVisitor {

    /**
     * Public and replaced by ByteUtils, so the same list reaches AroundClassVisitor; with a null
     * desc every overload of the name adds its own entry.
     */
    public List<MethodInfo> methodInfoList = new LinkedList<>();

    public ClassVisitorReadCode(int api, ClassVisitor classVisitor) {
        super(api, classVisitor);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {

        MethodVisitor methodVisitor = super.visitMethod(access, name, descriptor, signature, exceptions);
        //是目标方法
        if (test(access, name, descriptor, signature, exceptions)) {
            TraceMethodVisitor traceMethodVisitor = new TraceMethodVisitor(methodVisitor, new ASMifier());
            MethodInfo methodInfo = new MethodInfo(access, name, descriptor, signature, exceptions, traceMethodVisitor.p.text);
            methodInfoList.add(methodInfo);
            methodVisitor = traceMethodVisitor;
            // The outermost wrapper, so maxLocals is the source method's value as read.
            methodVisitor = new MethodVisitor(api, methodVisitor) {

                @Override
                public void visitMaxs(int maxStack, int maxLocals) {
                    //读取最大的LocalVar
                    methodInfo.maxLocal = maxLocals;
                    super.visitMaxs(maxStack, maxLocals);
                }
            };
        }
        return methodVisitor;
    }


}
