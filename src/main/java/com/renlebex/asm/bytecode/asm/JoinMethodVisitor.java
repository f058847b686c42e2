/*
 * Prepares the extra locals at the start of the woven method and maps aspect slot offSet+1 to this
 * for instance targets. Both the aspect code and the inlined target code pass through it, and the
 * target code never uses a slot at or past maxLocal.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.Opcodes;
import com.renlebex.asm.bytecode.MethodInfo;
import com.renlebex.asm.commons.GeneratorAdapter;

import java.lang.reflect.Modifier;

import lombok.Setter;

/**
 * 自动写入切面头
 */
@Setter
public class JoinMethodVisitor extends MethodVisitor implements Opcodes {
    private MethodInfo target;
    private Integer jpPos;
    private int offSet;

    public JoinMethodVisitor(int api, MethodVisitor methodVisitor) {
        super(api, methodVisitor);
    }


    @Override
    public void visitCode() {
        super.visitCode();
        //初始化生成本地变量
        if (Modifier.isStatic(target.access)) {
            // A static target has no this, so offSet+1 holds null; instance targets skip the store
            // because reads of that slot go to 0.
            visitInsn(ACONST_NULL);
            visitVarInsn(ASTORE, offSet + 1);
        }

        GeneratorAdapter targetAdapter = new GeneratorAdapter(mv, target.access, target.name, target.descriptor);
        // Runs before any other code, so the boxed Object[] holds the values as passed in.
        targetAdapter.loadArgArray();
        visitVarInsn(ASTORE, offSet + 2);

        if (jpPos == null) {
            // Without a slot, the JoinPoint local is null.
            visitInsn(ACONST_NULL);
            //拿不到jp
        } else {
            // Pushes the Context slot number and loads the JoinPoint through Context.getJoinPoint.
            visitIntInsn(SIPUSH, jpPos);
            visitMethodInsn(INVOKESTATIC, "com/renlebex/asm/bytecode/Context", "getJoinPoint", "(I)Lcom/renlebex/api/join/JoinPoint;", false);
        }
        visitVarInsn(ASTORE, offSet + 3);

        // Slot offSet+4 starts as null so it holds a defined value.
        visitInsn(ACONST_NULL);
        visitVarInsn(ASTORE, offSet + 4);

    }

    /**
     * 非静态方法中把offSet + 1映射为this
     */
    @Override
    public void visitVarInsn(int opcode, int varIndex) {
        if (!Modifier.isStatic(target.access) && varIndex == offSet + 1) {
            varIndex = 0;
        }
        super.visitVarInsn(opcode, varIndex);
    }
}
