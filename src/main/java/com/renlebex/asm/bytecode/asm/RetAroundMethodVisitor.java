/*
 * Rewrites each ARETURN passed through it so the method returns in the target method's own return
 * type, while every other instruction goes on to the wrapped visitor unchanged. The Object left on
 * the stack is cast, unboxed or popped according to the return sort of the target's descriptor,
 * and then the matching return instruction is emitted. The target must be set before any ARETURN
 * is visited, or building the adapter fails.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.Opcodes;
import com.renlebex.asm.Type;
import com.renlebex.asm.bytecode.MethodInfo;
import com.renlebex.asm.commons.GeneratorAdapter;

import lombok.Setter;

public class RetAroundMethodVisitor extends MethodVisitor {


    @Setter
    private MethodInfo target;

    public RetAroundMethodVisitor(int api, MethodVisitor methodWriter) {
        super(api, methodWriter);
    }


    @Override
    public void visitInsn(int opcode) {
        if (opcode == Opcodes.ARETURN) {
            // The adapter wraps mv rather than this visitor, so the cast, unbox and return it
            // emits go straight downstream and are not caught and rewritten here again.
            GeneratorAdapter targetAdapter = new GeneratorAdapter(mv, target.access, target.name, target.descriptor);
            Type returnType = Type.getReturnType(target.descriptor);
            // An Object is on the stack at this point, and only the target's return sort decides
            // what becomes of it.
            switch (returnType.getSort()) {
                case Type.ARRAY:
                case Type.OBJECT:
                    //计算checkcast后的栈帧
                    targetAdapter.checkCast(returnType);
                    break;
                case Type.BYTE:
                case Type.CHAR:
                case Type.DOUBLE:
                case Type.FLOAT:
                case Type.INT:
                case Type.LONG:
                case Type.SHORT:
                case Type.BOOLEAN: {
                    //计算unBox后的栈帧
                    targetAdapter.unbox(returnType);
                    break;
                }
                // A void target has nothing to return, so the Object is dropped and returnValue
                // then emits a plain RETURN.
                case Type.VOID: {
                    //pop 一个数字 防止多余栈
                    mv.visitInsn(Opcodes.POP);
                    break;
                }
                default:
                    break;
            }
            targetAdapter.returnValue();
            // Returning here keeps the original ARETURN from also being forwarded.
            return;
        }
        super.visitInsn(opcode);
    }
}
