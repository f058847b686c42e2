/*
 * Drops every method that the inherited test accepts from the rewritten class. All other methods
 * are forwarded unchanged to the next visitor.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.ClassVisitor;
import com.renlebex.asm.MethodVisitor;

/**
 * 删除目标方法
 */
public class ClassVisitorRemove extends FilterClassVisitor {

    public ClassVisitorRemove(int api, ClassVisitor classVisitor) {
        super(api, classVisitor);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        // Returning null without calling super means the downstream visitor never sees the method,
        // so it is missing from the output, and ASM does not visit its body.
        if (test(access, name, descriptor, signature, exceptions)) {
            return null;
        }
        return super.visitMethod(access, name, descriptor, signature, exceptions);
    }
}
