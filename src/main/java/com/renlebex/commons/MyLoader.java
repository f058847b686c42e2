/*
 * Defines classes from byte arrays and delegates every other lookup to the parent given in the
 * constructor.
 */
package com.renlebex.commons;

/**
 * 定义运行时生成的类
 */
public class MyLoader extends ClassLoader {

    public MyLoader(ClassLoader parent) {
        super(parent);
    }

    /**
     * Defining the same name twice in one loader instance throws LinkageError, so each generated
     * version of a class needs its own loader.
     */
    public Class<?> loadClass(String name, byte[] bytes) {
        return defineClass(name, bytes, 0, bytes.length);
    }
}
