package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.Label;

/**
 * Groups three labels with a type name.
 */
public class TryVo {

    Label label1;
    Label label2;
    Label label3;
    String type;

    public TryVo(Label label1, Label label2, Label label3, String type) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.type = type;
    }
}
