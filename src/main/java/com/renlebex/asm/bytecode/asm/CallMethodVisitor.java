/*
 * Expands each Call.call() in aspect code into an inline copy of the target method's body. If the
 * aspect code has written to an array element, or stored into the args slot, before the call, the
 * args array is first copied back into the target's parameter slots. The flags only count
 * instructions already seen, and because OffsetMethodVisitor sits upstream, indices here are
 * already shifted.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.Label;
import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.Opcodes;
import com.renlebex.asm.Type;
import com.renlebex.asm.bytecode.MethodInfo;
import com.renlebex.asm.bytecode.asm.methodvisitor.AroundComplieBuilder;
import com.renlebex.asm.bytecode.asm.methodvisitor.DefaultMethodVisitorCompile;
import com.renlebex.asm.commons.GeneratorAdapter;

import java.util.LinkedList;
import java.util.List;

import lombok.Setter;

public class CallMethodVisitor extends MethodVisitor implements Opcodes {

    @Setter
    private MethodInfo target;
    @Setter
    private int offSet;
    /**
     * Set by any AASTORE, not only one into the args array, or by a store to offSet+2; it stays
     * set for later calls too.
     */
    private boolean isChangeArgs;
    /**
     * False only until the first expansion, so only the first inlined copy writes local variable
     * entries.
     */
    private boolean isLocal;

    List<TryVo> tryVos = new LinkedList<>();

    public CallMethodVisitor(int api, MethodVisitor methodVisitor) {
        super(api, methodVisitor);

    }

    /**
     * 将Call.call()替换为目标方法的代码
     */
    @Override
    public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) {

        if (owner.equals("com/renlebex/api/around/Call")
                && descriptor.equals("()Ljava/lang/Object;")
                && name.equals("call")) {

            // Drops the Call receiver instead of invoking it.
            visitInsn(POP);

            if (isChangeArgs) {
                //需要修改参数
                GeneratorAdapter generatorAdapter = new GeneratorAdapter(mv, target.access, target.name, target.descriptor);
                // Example: instance target (ILjava/lang/String;)V with offSet 2: args is slot 4;
                // args[0] is unboxed to int and stored in slot 1, and args[1] is cast to String
                // and stored in slot 2.
                int argsPos = offSet + 2;
                int len = target.ptypes.length;
                for (int i = 0; i < len; i++) {
                    Type type = target.ptypes[i];
                    visitVarInsn(ALOAD, argsPos);
                    visitIntInsn(BIPUSH, i);
                    visitInsn(AALOAD);
                    generatorAdapter.unbox(type);
                    generatorAdapter.storeArg(i);
                }
            }
            //写入目标方法的字节码
            DefaultMethodVisitorCompile targetVisitorComplie = AroundComplieBuilder.to(target);

            MethodVisitor methodVisitor = mv;

            //返回时弹出目标方法的返回值
            RetTargetMethodVisitor retTargetMethodVisitor = new RetTargetMethodVisitor(api, methodVisitor);
            retTargetMethodVisitor.setTarget(target);
            methodVisitor = retTargetMethodVisitor;

            if (isLocal) {
                //如果已经存在了LocalVar 就不写入了
                methodVisitor = new MethodVisitor(api, methodVisitor) {
                    @Override
                    public void visitLocalVariable(String name, String descriptor, String signature, Label start, Label end, int index) {
                    }
                };
            }
            isLocal = true;

            MethodVisitorDelTry visitorDelTry = new MethodVisitorDelTry(api, methodVisitor);
            //去除异常的try catch
            visitorDelTry.trys = tryVos;
            methodVisitor = visitorDelTry;

            targetVisitorComplie.execute(methodVisitor);
        } else {
            super.visitMethodInsn(opcode, owner, name, descriptor, isInterface);
        }
    }


    /**
     * 是否修改过args
     */
    @Override
    public void visitInsn(int opcode) {
        super.visitInsn(opcode);
        if (opcode == AASTORE) {
            isChangeArgs = true;
        }
    }


    /**
     * 是否修改过args
     */
    @Override
    public void visitVarInsn(int opcode, int varIndex) {
        super.visitVarInsn(opcode, varIndex);
        if (opcode == ASTORE && varIndex == offSet + 2) {
            isChangeArgs = true;
        }
    }

}
