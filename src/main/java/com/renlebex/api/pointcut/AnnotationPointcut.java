/*
 * Matches classes by a package-name prefix and methods by whether their annotation names include
 * the configured name. The pointcut's key is the package and the annotation joined by '@'.
 */
package com.renlebex.api.pointcut;

import java.lang.annotation.Annotation;
import java.util.List;

public class AnnotationPointcut extends Pointcut {

    /*包名前缀*/
    private final String packageName;

    /*注解名字*/
    private final String annotation;

    public AnnotationPointcut(String packageName, String annotation) {
        super(packageName + '@' + annotation);
        this.annotation = annotation;
        this.packageName = packageName;
    }

    public AnnotationPointcut(String packageName, Class<? extends Annotation> annotation) {
        this(packageName, annotation.getName());
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAnnotation() {
        return annotation;
    }

    @Override
    public boolean isClass(ClassObject clz) {
        // A null package matches every class. Otherwise this is a plain string prefix, so "com.a"
        // also matches "com.ab.X".
        return this.packageName == null || clz.getName().startsWith(this.packageName);
    }

    @Override
    public boolean isMethod(MethodObject method) {
        List<String> annotations = method.getAnnotations();
        return annotations!=null && annotations.contains(annotation);
    }

}
