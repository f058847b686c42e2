/*
 * Bundles the inputs for one weave: the original class bytes, the target method name and
 * descriptor, the aspect class bytes and a Context slot. Each constructor registers the target in
 * Context as a side effect.
 */
package com.renlebex.asm.bytecode;

import com.renlebex.asm.Type;
import com.renlebex.commons.utils.IOUtils;

import java.lang.reflect.Method;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class DefaultQuery {
    //原始类字节码
    private byte[] bytes;
    private String className;
    //方法名
    private String method;
    //方法描述
    private String descriptor;
    //切面字节码
    private byte[] aopBytes;

    private Integer joinPoint;

    /**
     * Reflective form: class bytes are read from the declaring class via IOUtils.from, and
     * className is the dotted binary name.
     */
    public DefaultQuery(Method targetMethod, Class around) {
        this.bytes = IOUtils.from(targetMethod.getDeclaringClass());
        this.method = targetMethod.getName();
        this.descriptor = Type.getMethodDescriptor(targetMethod);
        this.className = targetMethod.getDeclaringClass().getName();
        this.aopBytes = IOUtils.from(around);
        this.joinPoint = Context.index(targetMethod);
    }

    /**
     * Form for a class whose bytes the caller already holds; className feeds both the Context
     * signature and ByteUtils' getCommonSuperClass check.
     */
    public DefaultQuery(ClassLoader loader,String className, byte[] bytes, String method, String desc, Class around) {
        this.bytes = bytes;
        this.method = method;
        this.descriptor = desc;
        this.aopBytes = IOUtils.from(around);
        this.className = className;
        this.joinPoint = Context.index(loader, className, method, desc);
    }
}
