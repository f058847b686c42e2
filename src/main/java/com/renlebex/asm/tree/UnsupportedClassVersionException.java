package com.renlebex.asm.tree;

/** 类版本不支持异常 */
public class UnsupportedClassVersionException extends RuntimeException {

    /** For serialization. */
    private static final long serialVersionUID = -3502347765891805831L;
}
