/*
 * Process-wide registry that gives each (class loader, class#method+descriptor) pair a stable
 * integer slot in a static JoinPoint array. Woven code pushes that slot number and calls
 * getJoinPoint to obtain its JoinPoint at run time. index is synchronized while getJoinPoint reads
 * the array without locking.
 */
package com.renlebex.asm.bytecode;

import com.renlebex.api.join.JoinPoint;
import com.renlebex.asm.Type;

import java.lang.reflect.Method;
import java.util.Objects;

public final class Context {


    /**
     * Count of used slots; entries 0..size-1 are filled and the rest of the array is null.
     */
    private static int size;
    private static JoinPoint[] joinPoints = new JoinPoint[100];

    /**
     * pos between size and the array length returns null; pos at or past the length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static JoinPoint getJoinPoint(int pos) {
        return joinPoints[pos];
    }

    /**
     * Linear search on signature plus loader, so a repeated request returns the first slot while
     * the same method under another loader gets a new one. Signature example: com.a.Foo#bar(I)V.
     * When full the array grows by 100, e.g. 100 used slots become a 200-slot array, and the new
     * entry takes slot size.
     */
    public static synchronized int index(ClassLoader loader,
                                         String className, String method, String desc) {
        String signature = className + "#" + method + desc;
        JoinPoint jp = new JoinPoint(loader, signature);
        int count = size;
        JoinPoint[] points = joinPoints;
        for (int i = 0; i < count; i++) {
            JoinPoint j = points[i];
            if (j.getSignature().equals(signature) && Objects.equals(j.getClassLoader(), loader)){
                return i;
            }
        }

        if (count == joinPoints.length) {
            points = new JoinPoint[count + 100];
            System.arraycopy(joinPoints, 0, points, 0, count);
            joinPoints = points;
        }
        points[count] = jp;
        return size++;
    }

    /**
     * Uses the declaring class's dotted getName; the other overload takes whatever className its
     * caller passes, so both reach the same slot only when the names are written the same way.
     */
    public static synchronized int index(Method method) {
        ClassLoader classLoader = method.getDeclaringClass().getClassLoader();
        String descriptor = Type.getMethodDescriptor(method);
        return index(classLoader, method.getDeclaringClass().getName(), method.getName(), descriptor);
    }


}
