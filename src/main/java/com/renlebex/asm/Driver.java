/*
 * Initializing this class registers an AsmTransformer as a retransformation-capable transformer.
 */
package com.renlebex.asm;

import com.renlebex.core.Inst;

public class Driver {
    static {
        //注册字节码转换器
        Inst.inst.addTransformer(new AsmTransformer(), true);
    }
}
