/*
 * Shifts every local index at or above start by offset in loads, stores, iinc and debug entries.
 * start is 0 unless set, so AroundClassVisitor's use shifts all indices; with offset 2, ILOAD 1
 * becomes ILOAD 3.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.Label;
import com.renlebex.asm.MethodVisitor;

import lombok.Setter;

@Setter
public class OffsetMethodVisitor extends MethodVisitor {

    private int start;
    private int offset;


    protected OffsetMethodVisitor(int api, MethodVisitor methodVisitor) {
        super(api, methodVisitor);
    }

    @Override
    public void visitVarInsn(int opcode, int varIndex) {
        if (start <= varIndex) {
            varIndex += offset;
        }
        super.visitVarInsn(opcode, varIndex);
    }

    @Override
    public void visitIincInsn(int varIndex, int increment) {
        if (start <= varIndex) {
            varIndex += offset;
        }
        super.visitIincInsn(varIndex, increment);
    }

    @Override
    public void visitLocalVariable(String name, String descriptor, String signature, Label start, Label end, int index) {

        // this.start is needed because the Label parameter start shadows the field.
        if (this.start <= index) {
            index += offset;
        }
        super.visitLocalVariable(name, descriptor, signature, start, end, index);
    }


}
