package com;

import java.lang.instrument.Instrumentation;

/**
 * 由 Attach 加载到当前 JVM 的代理, 保存 Instrumentation 供 com.renlebex.core.Inst 读取
 */
public class Agent {

    public static Instrumentation inst;

    public static void agentmain(String args, Instrumentation instrumentation) {
        inst = instrumentation;
    }
}
