package com.renlebex.asm.util;

import com.renlebex.asm.Label;

import java.util.Map;

/**
 * 可通过 {@link Textifier Textifier}
 * 输出文本表示的属性
 */
public interface TextifierSupport {
    /** 输出该属性的文本表示 */
    void textify(StringBuilder stringBuilder, Map<Label, String> labelNames);
}
