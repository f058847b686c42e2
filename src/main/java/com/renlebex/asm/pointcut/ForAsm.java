/*
 * Adapts an ASM MethodNode and its owner's internal class name to the MethodObject view, turning
 * slash-separated names into dotted ones and annotation descriptors into class names.
 */
package com.renlebex.asm.pointcut;

import com.renlebex.api.pointcut.MethodObject;
import com.renlebex.asm.Type;
import com.renlebex.asm.tree.MethodNode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ForAsm implements MethodObject{

    private MethodNode methodNode;
    private String name;

    public ForAsm(String name,MethodNode methodNode){
        this.methodNode = methodNode;
        // For example com/foo/Bar becomes com.foo.Bar; replaceAll takes a regex, and a slash in it
        // matches literally.
        this.name = name.replaceAll("/",".");
    }

    @Override
    public String getClassName() {
        return name;
    }

    @Override
    public String getName() {
        return methodNode.name;
    }

    @Override
    public String getDescriptor() {
        return methodNode.desc;
    }

    @Override
    public List<String> getAnnotations() {
        // 没有可见注解时 visibleAnnotations 为 null
        if (methodNode.visibleAnnotations == null) {
            return new ArrayList<>();
        }
        // A descriptor such as Ljava/lang/Deprecated; is parsed as a Type and returned as
        // java.lang.Deprecated; only visible annotations are listed.
        return methodNode.visibleAnnotations.stream().map(a->a.desc).map(Type::getType).map(Type::getClassName).collect(Collectors.toList());
    }
}
