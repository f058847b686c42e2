package com.renlebex.asm.tree;

import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.Opcodes;

import java.util.Map;

/**
 * 局部变量自增指令节点
 *
 */
public class IincInsnNode extends AbstractInsnNode {

    /**
     * Indentifies a logical variable.
     */
    public int var;

    /**
     * Incremente (can be negative) value of the local variable.
     */
    public int incr;

    /**
     * Creates {@link IincInsnNode} object
     *
     * @param var  {@link #var}
     * @param incr {@link #incr}
     */
    public IincInsnNode(final int var, final int incr) {
        super(Opcodes.IINC);
        this.var = var;
        this.incr = incr;
    }

    @Override
    public int getType() {
        return IINC_INSN;
    }

    @Override
    public void accept(final MethodVisitor methodVisitor) {
        // Annotations are visited right after the instruction so that they attach to it.
        methodVisitor.visitIincInsn(var, incr);
        acceptAnnotations(methodVisitor);
    }

    @Override
    public AbstractInsnNode clone(final Map<LabelNode, LabelNode> clonedLabels) {
        // IINC has no label operands, so clonedLabels is not needed. Only the two ints and the
        // annotations are copied.
        return new IincInsnNode(var, incr).cloneAnnotations(this);
    }
}
