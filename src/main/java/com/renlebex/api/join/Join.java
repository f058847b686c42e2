/*
 * Mutable record of one intercepted call: the target class, the signature string, the receiver,
 * the arguments, and the outcome as a return value or a throwable. getMethod lazily turns the
 * signature into a reflective Method by scanning the class's declared methods, so clz and
 * signature must be set before it is called.
 */
package com.renlebex.api.join;

import com.renlebex.asm.Type;

import java.lang.reflect.Method;

public class Join {

    /**
     * Cached result of getMethod. It stays null until a lookup succeeds, so a signature with no
     * match is rescanned on every call.
     */
    Method method;

    //目标类信息
    Class clz;

    //目标切点
    String signature;

    //目标方法所在对象
    Object This;
    //方法参数
    Object[] arguments;
    //方法返回结果
    Object returnValue;
    //方法抛出的异常
    Throwable throwable;

    public void setMethod(Method method) {
        this.method = method;
    }

    public Class getClz() {
        return clz;
    }


    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Object getThis() {
        return This;
    }

    public void setThis(Object aThis) {
        This = aThis;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Example: for "a.B#run(I)V" the part after '#' is "run(I)V", the name is "run" and the
     * descriptor is "(I)V". Only a declared method with that name whose ASM descriptor equals
     * "(I)V" is taken, which tells overloads apart; inherited methods are not searched.
     */
    public Method getMethod() {
        if (method == null) {
            //签名格式：类名#方法名+方法描述
            int separator = signature.indexOf('#');
            String methodPart = signature.substring(separator + 1);

            //方法描述的开始，即方法名的结束
            int parenIndex = methodPart.indexOf('(');

            String methodName = methodPart.substring(0, parenIndex);

            String descriptor = methodPart.substring(parenIndex);

            Method[] declaredMethods = clz.getDeclaredMethods();
            for (Method declaredMethod : declaredMethods) {
                String name = declaredMethod.getName();

                if (name.equals(methodName)) {
                    //ASM中通过方法描述来唯一确定一个方法
                    String methodDescriptor = Type.getMethodDescriptor(declaredMethod);

                    if (methodDescriptor.equals(descriptor)) {
                        method = declaredMethod;
                        break;
                    }
                }
            }
        }

        return method;

    }
}
