/*
 * Class-load hook that rewrites the bytecode of classes matched by registered advisors. Each class
 * name is first screened by the weaver's skip list and by each advisor's class test. Classes that
 * pass are parsed for method headers only. Every concrete method an advisor matches is wrapped
 * once per Around in an AroundAdvisor, and at most once with Around2Event for event advisors. Each
 * wrap works on the bytes the previous one produced, and the original buffer is returned when
 * nothing changed.
 */
package com.renlebex.asm;

import com.renlebex.api.LoggerFactory;
import com.renlebex.api.advisor.Advisor;
import com.renlebex.api.advisor.AroundAdvisor;
import com.renlebex.api.advisor.EventAdvisor;
import com.renlebex.api.around.Around;
import com.renlebex.api.pointcut.ClassObject;
import com.renlebex.api.pointcut.Pointcut;
import com.renlebex.asm.bytecode.ByteUtils;
import com.renlebex.asm.bytecode.DefaultQuery;
import com.renlebex.asm.pointcut.ForAsm;
import com.renlebex.asm.tree.ClassNode;
import com.renlebex.asm.tree.MethodNode;
import com.renlebex.commons.utils.PointcutUtils;
import com.renlebex.core.AbstractWeaver;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.reflect.Modifier;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Asm Transformer
 */

public class AsmTransformer implements ClassFileTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Transformer");

    static boolean isSynthetic(int mod) {
        return (mod & Opcodes.ACC_SYNTHETIC) != 0;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> classBeingRedefined, ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {
        try {
            //包名路径转为点分隔的类名
            String className = name.replace('/', '.');

            //1 判断是否跳过
            if (AbstractWeaver.skip(className)) {
                return classfileBuffer;
            }

            //2 初步判断类是否需要转换
            Set<Advisor> advisors = com.renlebex.api.Context.ADVISORS;
            // The class is not loaded yet, so the class test can only use the name. Advisors that
            // fail it are not consulted again for this class.
            List<Advisor> filterAdvisor = advisors.stream().filter(advisor -> advisor.getPointcut().isClass(new ClassObject.ForUnloaded(className))).collect(Collectors.toList());

            if (filterAdvisor.isEmpty()) {
                return classfileBuffer;
            }

            //3 修改字节码
            byte[] newBytes = classfileBuffer;
            ByteUtils byteUtils = new ByteUtils();

            //4 解析类，收集类的信息
            ClassNode classNode = new ClassNode();
            // SKIP_CODE reads only the class and method headers, which is enough for the names,
            // descriptors and access flags used below.
            new ClassReader(classfileBuffer).accept(classNode, ClassReader.SKIP_CODE);

            //针对每一个方法
            for (MethodNode methodNode : classNode.methods) {
                int access = methodNode.access;

                //忽略抽象和Native函数
                if (Modifier.isAbstract(access) || Modifier.isNative(access)) {
                    continue;
                }

                boolean isEvent = false;
                String methodName = methodNode.name;
                String desc = methodNode.desc;

                //5 判断方法是否需要被修改
                for (Advisor advisor : filterAdvisor) {
                    Pointcut pointcut = advisor.getPointcut();

                    //只要有一个注册切点可以应用于该方法，就需要修改字节码
                    if (!pointcut.isMethod(new ForAsm(classNode.name, methodNode))) {
                        continue;
                    }

                    //记录匹配上的签名
                    String sign = PointcutUtils.getSignature(className, methodName, desc);
                    // The signature is recorded for every matching advisor, around or event,
                    // before the type-specific handling below.
                    advisor.addSignature(sign);


                    if (advisor instanceof AroundAdvisor) {
                        //6 对多个切面进行嵌套
                        AroundAdvisor aroundAdvisor = (AroundAdvisor) advisor;
                        // Each Around wraps the bytes from the previous pass, so several arounds
                        // on one method nest in iteration order.
                        for (Around around : aroundAdvisor) {
                            //6.1 封装上下文信息的对象
                            DefaultQuery query = new DefaultQuery(loader,
                                    className,
                                    newBytes,
                                    methodName, desc,
                                    around.getClass());

                            //6.2 支持AOP注入
                            newBytes = byteUtils.around(query);

                        }
                        // Skips the EventAdvisor check for this advisor.
                        continue;
                    }

                    if (advisor instanceof EventAdvisor) {
                        isEvent = true;
                    }

                }

                // However many event advisors matched, the method gets a single Around2Event wrap,
                // applied after all of its around wraps.
                if (isEvent) {
                    //7 转换为事件模式
                    DefaultQuery query = new DefaultQuery(loader, className,
                            newBytes, methodName, desc,
                            Around2Event.class);
                    newBytes = byteUtils.around(query);
                }

            }

            // A reference comparison, true only when no wrap replaced the array.
            if (classfileBuffer==newBytes){
                return classfileBuffer;
            }


            LOGGER.info("weaver " + className + " - ok");
            //返回修改后的字节码
            return newBytes;

        } catch (Throwable e) {
            // Any failure, including a parse error, is logged and rethrown wrapped. The
            // instrumentation then leaves this class's bytes as they were.
            LOGGER.log(Level.WARNING, "weaver error " + name + " - " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }
}
