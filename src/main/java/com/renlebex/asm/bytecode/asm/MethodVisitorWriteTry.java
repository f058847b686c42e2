/*
 * Holds try-catch blocks back and writes them at visitMaxs, after all code and labels. The list is
 * assigned by its owner and may be filled elsewhere while the method is visited; only entries
 * present at visitMaxs are written.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.MethodVisitor;

import java.util.LinkedList;
import java.util.List;

public class MethodVisitorWriteTry extends MethodVisitor {

    List<TryVo> trys = new LinkedList<>();


    protected MethodVisitorWriteTry(int api, MethodVisitor methodVisitor) {
        super(api, methodVisitor);

    }


    @Override
    public void visitMaxs(int maxStack, int maxLocals) {

        //写入try catch
        for (TryVo tryVo : trys) {
            super.visitTryCatchBlock(tryVo.start, tryVo.end, tryVo.handler, tryVo.type);
        }

        super.visitMaxs(maxStack, maxLocals);
    }
}
