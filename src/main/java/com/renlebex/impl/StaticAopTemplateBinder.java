package com.renlebex.impl;

import com.renlebex.api.RenleBexTemple;
import com.renlebex.core.RenleBexTempleImpl;

/**
 * RenleBexFactory 绑定的模板: 基于 ASM 的织入
 * 多个绑定同时存在时, RenleBexFactory 用新的类加载器逐个加载本类, 所以这里不使用内部类
 */
public class StaticAopTemplateBinder {

    private static final RenleBexTemple SINGLETON = new RenleBexTempleImpl();

    public static RenleBexTemple getSingleton() {
        return SINGLETON;
    }

    public static String getTemplateName() {
        return "asm";
    }
}
