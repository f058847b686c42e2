package com.renlebex.asm.util;

import com.renlebex.asm.Label;

import java.util.Map;

/**
 * 可通过 {@link ASMifier ASMifier} 生成对应 ASM 代码的属性
 *
 */
public interface ASMifierSupport {
    /** 生成创建该属性的 ASM 代码 */
    void asmify(StringBuilder stringBuilder, String name, Map<Label, String> labelNames);
}
