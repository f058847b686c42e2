package com.renlebex.asm.commons;

import com.renlebex.asm.Label;

/**
 * A code generator for switch statements. See {@link GeneratorAdapter}.
 */
public interface TableSwitchGenerator {

    /**
     * Generates the code for a switch case.
     *
     * @param key the case key.
     * @param end a label that corresponds to the end of the switch statement.
     */
    void generateCase(int key, Label end);

    /** Generates the code for the default switch case. */
    void generateDefault();
}
