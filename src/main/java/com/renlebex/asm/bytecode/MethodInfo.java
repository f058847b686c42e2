/*
 * Holds one captured method: its header, used to declare the woven method again; its ASMifier
 * text, replayed later; and maxLocal, which fixes where extra locals go. The text list is the
 * tracer's own printer list, so it fills while the method is visited.
 */
package com.renlebex.asm.bytecode;

import com.renlebex.asm.Type;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public class MethodInfo {
    public int access;
    public String name;
    public String descriptor;
    public String signature;
    public String[] exceptions;
    /**
     * Built from the descriptor in the constructor, e.g. (IJ)V gives int and long.
     */
    public Type[] ptypes;

    private List<Object> text;
    /**
     * Set by ClassVisitorReadCode at visitMaxs and 0 until then.
     */
    public int maxLocal;

    public MethodInfo(int access, String name, String descriptor, String signature, String[] exceptions, List<Object> text) {
        this.access = access;
        this.name = name;
        this.descriptor = descriptor;
        this.signature = signature;
        this.exceptions = exceptions;
        this.text = text;
        ptypes = Type.getArgumentTypes(descriptor);
    }


    /**
     * Flattens nested lists recursively, joining every element with a newline.
     */
    private static String to(List list) {
        return (String) list.stream().map(item -> {
            if (item instanceof List) {
                return to((List) item);
            } else {
                return item.toString();
            }
        }).collect(Collectors.joining("\n"));
    }

    public String getBody() {
        return to(text);
    }


    /**
     * Parameter slots: long and double take 2 and others 1, plus 1 for this on instance methods.
     * For example, an instance (IJ)V gives 1+2+1=4 and a static one gives 3.
     */
    public int argSize() {
        return Arrays.stream(Type.getArgumentTypes(descriptor)).
                mapToInt(Type::getSize).sum() + (Modifier.isStatic(access) ? 0 : 1);
    }

}
