package com.renlebex.asm.tree;

import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.Opcodes;

import java.util.Map;

/**
 * An instruction that loads a constant value on the stack.
 *
 */
public class LdcInsnNode extends AbstractInsnNode {

    /**
     * The constant to be loaded on the stack. This parameter must be a non null {@link Integer}, a
     * {@link Float}, a {@link Long}, a {@link Double}, a {@link String}, a {@link Type} of {@link
     * Type#OBJECT} or {@link Type#ARRAY} sort for {@code .class} constants, for classes whose version
     * is 49, a {@link Type} of {@link Type#METHOD} sort for MethodType, a {@link Handle} for MethodHandle
     * constants, for classes whose version is 51 or a {@link ConstantDynamic} for a constant dynamic
     * for classes whose version is 55.
     */
    public Object cst;

    /**
     * Constructs a new {@link LdcInsnNode}.
     *
     * @param constant the constant to be loaded on the stack. This parameter must be a non null {@link
     *     Integer}, a {@link Float}, a {@link Long}, a {@link Double}, a {@link String}, a {@link
     *     Type} of {@link Type#OBJECT} or {@link Type#ARRAY} sort for {@code .class} constants,
     *     for classes whose version is 49, a {@link Type} of {@link Type#METHOD} sort for
     *     MethodType, a {@link Handle} for MethodHandle constants, for classes whose version is
     *     51 or a {@link ConstantDynamic} for a constant dynamic for classes whose version is 55.
     */
    public LdcInsnNode(final Object constant) {
        super(Opcodes.LDC);
        // The constant is stored without any type check. The allowed kinds are those listed in the
        // field doc.
        this.cst = constant;
    }

    @Override
    public int getType() {
        return LDC_INSN;
    }

    @Override
    public void accept(final MethodVisitor methodVisitor) {
        // The visitor receives the constant as is and chooses the concrete load opcode for it.
        methodVisitor.visitLdcInsn(cst);
        acceptAnnotations(methodVisitor);
    }

    @Override
    public AbstractInsnNode clone(final Map<LabelNode, LabelNode> clonedLabels) {
        // The clone holds the same constant reference as the original. Type annotations are copied
        // via cloneAnnotations.
        return new LdcInsnNode(cst).cloneAnnotations(this);
    }
}
