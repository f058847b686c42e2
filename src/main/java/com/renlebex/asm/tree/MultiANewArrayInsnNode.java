package com.renlebex.asm.tree;

import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.Opcodes;

import java.util.Map;

/**
 * MULTIANEWARRAY pops dims counts from the stack. dims may be less than the depth of desc: with
 * desc "[[[I" and dims 2, only two levels are allocated and the innermost arrays stay null.
 */
public class MultiANewArrayInsnNode extends AbstractInsnNode {

    /**
     * An array type descriptor (see {@link Type}).
     */
    public String desc;

    /**
     * Number of dimensions the array to allocate.
     */
    public int dims;

    /**
     * Constructs a new {@link MultiANewArrayInsnNode}.
     *
     * @param descriptor an array type descriptor (see {@link Type}).
     * @param numDimensions the number of dimensions of the array to allocate.
     */
    public MultiANewArrayInsnNode(final String descriptor, final int numDimensions) {
        super(Opcodes.MULTIANEWARRAY);
        this.desc = descriptor;
        this.dims = numDimensions;
    }

    @Override
    public int getType() {
        return MULTIANEWARRAY_INSN;
    }

    @Override
    public void accept(final MethodVisitor methodVisitor) {
        // The descriptor and dimension count are passed unchanged and are not checked against each
        // other.
        methodVisitor.visitMultiANewArrayInsn(desc, dims);
        acceptAnnotations(methodVisitor);
    }

    @Override
    public AbstractInsnNode clone(final Map<LabelNode, LabelNode> clonedLabels) {
        return new MultiANewArrayInsnNode(desc, dims).cloneAnnotations(this);
    }
}
