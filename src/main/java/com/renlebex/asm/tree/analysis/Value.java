package com.renlebex.asm.tree.analysis;

/**
 * 虚拟机 Value 描述
 *
 */
public interface Value {
    /**
     * Returns the size of this value in words.
     *
     * @return the size of this value in words.
     */
    int getSize();
}
