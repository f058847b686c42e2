/*
 * Wraps a generated MethodVisitorCompile with the MethodInfo it was compiled from, forwarding
 * execute unchanged and exposing that MethodInfo through a getter.
 */
package com.renlebex.asm.bytecode.asm.methodvisitor;

import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.bytecode.MethodInfo;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 代理默认的
 */
@AllArgsConstructor
public class DefaultMethodVisitorCompile implements MethodVisitorCompile{

    private MethodVisitorCompile methodVisitorCompile;

    @Getter
    private MethodInfo methodInfo;

    @Override
    public void execute(MethodVisitor methodVisitor) {
        methodVisitorCompile.execute(methodVisitor);
    }
}
