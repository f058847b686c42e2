/*
 * Captures the class's internal name in visit and then forwards the call. className stays null
 * until a ClassReader has driven visit.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.ClassVisitor;

import lombok.Getter;

/**
 * 读取类名(内部名, 如 a/b/C)
 */
public class ReadNameClassVisitor extends ClassVisitor {

    /**
     * Lombok generates getClassName() for this field.
     */
    @Getter
    private String className;

    public ReadNameClassVisitor(int api, ClassVisitor classVisitor) {
        super(api, classVisitor);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        this.className = name;
        super.visit(version, access, name, signature, superName, interfaces);
    }
}
