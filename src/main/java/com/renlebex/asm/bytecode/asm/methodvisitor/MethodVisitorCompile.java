package com.renlebex.asm.bytecode.asm.methodvisitor;

import com.renlebex.asm.MethodVisitor;

/**
 * 由 AroundComplieBuilder 动态生成实现类
 * 将代码写入传入的 MethodVisitor
 */
public interface MethodVisitorCompile {
    /**
     * Emits the compiled code as visitor calls on the given MethodVisitor.
     */
    void execute(MethodVisitor methodVisitor);
}
