package com;

import com.sun.tools.attach.VirtualMachine;

/**
 * 在独立进程中运行: Attach pid agentJar, 把代理加载到 pid 对应的 JVM
 */
public class Attach {

    public static void main(String[] args) throws Exception {
        VirtualMachine vm = VirtualMachine.attach(args[0]);
        try {
            vm.loadAgent(args[1]);
        } finally {
            vm.detach();
        }
    }
}
