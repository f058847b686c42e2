package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.Label;

/**
 * One try-catch block: the range start..end, its handler and the caught type.
 */
public class TryVo {

    Label start;
    Label end;
    Label handler;
    String type;

    public TryVo(Label start, Label end, Label handler, String type) {
        this.start = start;
        this.end = end;
        this.handler = handler;
        this.type = type;
    }
}
