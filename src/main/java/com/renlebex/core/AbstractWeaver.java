/*
 * Holds the class-name rule that decides which classes the weavers must leave untouched.
 */
package com.renlebex.core;

/**
 * 织入器的公共规则
 */
public abstract class AbstractWeaver {

    /**
     * JDK 的类和本库运行时的类(含 com.Agent, com.Attach)不织入, 织入后的方法不能再进入织入器
     */
    private static final String[] SKIP_PREFIXES = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "com.renlebex.", "com.Agent", "com.Attach"
    };

    /**
     * Plain prefix test, so com.AgentX is skipped as well, while javafx.X is not, because "java."
     * needs the dot.
     */
    public static boolean skip(String className) {
        for (String prefix : SKIP_PREFIXES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
