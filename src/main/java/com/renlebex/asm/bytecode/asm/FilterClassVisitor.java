/*
 * Base for class visitors acting on methods selected by name and, optionally, by descriptor, both
 * set through the Lombok setters.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.AnnotationVisitor;
import com.renlebex.asm.ClassVisitor;

import lombok.Setter;

@Setter
public abstract  class FilterClassVisitor  extends ClassVisitor {

    private String method;
    private String desc;

    protected FilterClassVisitor(int api, ClassVisitor classVisitor) {
        super(api, classVisitor);
    }

    @Override
    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
        return super.visitAnnotation(descriptor, visible);
    }

    /**
     * method must be set, or this throws NullPointerException. Example: method run with desc null
     * matches run()V and run(I)V; with desc ()V only the first.
     */
    protected boolean test(int access, String name, String descriptor, String signature, String[] exceptions) {
        return method.equals(name) && !(desc != null && !descriptor.equals(desc));
    }


}
