/*
 * Removes try-catch blocks from the forwarded instruction stream and collects them in trys
 * instead, so they can be written later.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.Label;
import com.renlebex.asm.MethodVisitor;

import java.util.LinkedList;
import java.util.List;

/**
 * 把 try catch 从指令流中取出放入 trys, 由 MethodVisitorWriteTry 在 visitMaxs 时写入
 */
public class MethodVisitorDelTry extends MethodVisitor {

    /**
     * Package-private so a sibling visitor can read it. A list keeps the blocks in visit order,
     * and exception-table order decides which handler the JVM picks first.
     */
    List<TryVo> trys = new LinkedList<>();

    protected MethodVisitorDelTry(int api, MethodVisitor methodVisitor) {
        super(api, methodVisitor);
    }

    @Override
    public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
        // Not passed to super, so the block is absent downstream until it is written again.
        trys.add(new TryVo(start, end, handler, type));
    }
}
