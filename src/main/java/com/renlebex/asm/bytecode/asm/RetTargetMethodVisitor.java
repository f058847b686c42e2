/*
 * Turns a method body into inline code that leaves its result as an Object on the stack at one
 * shared end label, instead of returning. Each return instruction is replaced by a jump to that
 * label. The label is placed when visitMaxs arrives, so it follows every jump. visitCode, visitEnd
 * and the max values are not forwarded to the wrapped visitor.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.Label;
import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.Opcodes;
import com.renlebex.asm.Type;
import com.renlebex.asm.bytecode.MethodInfo;
import com.renlebex.asm.commons.GeneratorAdapter;

import lombok.Setter;

/**
 * Around Returns参数操作
 * 返回值为object->直接输出参数结果
 * 返回值为基础类型->输出box后的参数结果
 * 返回值为void->输出null
 * 所有代码段跳转到end处理
 */
public class RetTargetMethodVisitor extends MethodVisitor implements Opcodes {

    @Setter
    private MethodInfo target;

    /**
     * Shared end label for every rewritten return, placed once by visitMaxs after the body.
     */
    Label label = new Label();

    public RetTargetMethodVisitor(int api, MethodVisitor methodWriter) {
        super(api, methodWriter);
    }

    /**
     * Left empty so the method start is not forwarded downstream.
     */
    @Override
    public void visitCode() {

    }

    @Override
    public void visitEnd() {

    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals) {
        // Placing the label here, after all instructions, makes every GOTO a forward jump; the max
        // values themselves are dropped.
        super.visitLabel(label);
    }

    @Override
    public void visitInsn(int opcode) {
        switch (opcode) {
            case IRETURN:
            case DRETURN:
            case LRETURN:
            case FRETURN: {
                // The box is chosen from the descriptor's return type, not the opcode: an IRETURN
                // in a boolean method yields a Boolean before the jump.
                GeneratorAdapter targetAdapter = new GeneratorAdapter(mv, target.access, target.name, target.descriptor);
                Type returnType = Type.getReturnType(target.descriptor);
                targetAdapter.box(returnType);
                mv.visitJumpInsn(GOTO, label);
                break;
            }
            case RETURN: {
                //压入null后跳到end标记
                mv.visitInsn(ACONST_NULL);
                mv.visitJumpInsn(GOTO, label);
                break;
            }
            case ARETURN: {
                //跳到end标记即可
                mv.visitJumpInsn(GOTO, label);
                break;
            }
            default:
                super.visitInsn(opcode);
                break;
        }
    }


}
