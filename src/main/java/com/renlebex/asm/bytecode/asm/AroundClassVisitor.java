/*
 * At the end of the class, adds one method per captured target, using the target's header, whose
 * code is the aspect replayed through a chain of method visitors. With offset = maxLocal-1, aspect
 * local n lands at target slot offset+n, so aspect slots 1 to 4 fall just past the target's own
 * locals. Inside the merged code, Call.call() is replaced by the target body. Both the aspect's
 * and the target's try-catch blocks are emitted at visitMaxs.
 */
package com.renlebex.asm.bytecode.asm;

import com.renlebex.asm.ClassVisitor;
import com.renlebex.asm.Label;
import com.renlebex.asm.MethodVisitor;
import com.renlebex.asm.bytecode.MethodInfo;
import com.renlebex.asm.bytecode.asm.methodvisitor.DefaultMethodVisitorCompile;

import java.util.LinkedList;
import java.util.List;

import lombok.Setter;

/**
 * 增强代码
 */
@Setter
public class AroundClassVisitor extends ClassVisitor {
    private List<MethodInfo> methodInfoList;
    private DefaultMethodVisitorCompile around;
    private int jpPos;

    public AroundClassVisitor(int api, ClassVisitor classVisitor) {
        super(api, classVisitor);
    }

    @Override
    public void visitEnd() {
        // methodInfoList and around must be set before the class ends, or this throws
        // NullPointerException.
        for (MethodInfo target : methodInfoList) {
            add(target);
        }
        super.visitEnd();
    }

    private void add(MethodInfo target) {
        MethodVisitor methodVisitor = super.visitMethod(target.access, target.name, target.descriptor, target.signature, target.exceptions);
        // Example: maxLocal 3 gives offset 2, so aspect slot 1 maps to 3, the first slot the
        // target does not use.
        int offset = target.maxLocal - 1;

        //缓存返回值
        RetAroundMethodVisitor retAroundMethodVisitor = new RetAroundMethodVisitor(api, methodVisitor);
        retAroundMethodVisitor.setTarget(target);
        methodVisitor = retAroundMethodVisitor;


        JoinMethodVisitor joinMethodVisitor = new JoinMethodVisitor(api, methodVisitor);
        joinMethodVisitor.setTarget(target);
        joinMethodVisitor.setOffSet(offset);
        joinMethodVisitor.setJpPos(jpPos);

        methodVisitor = joinMethodVisitor;

        List<TryVo> aopTry = new LinkedList<>();
        List<TryVo> targetTry = new LinkedList<>();

        MethodVisitorWriteTry writeTry2 = new MethodVisitorWriteTry(api, methodVisitor);
        //异常捕获
        writeTry2.trys = aopTry;
        // writeTry1 wraps writeTry2, so targetTry entries are written before aopTry entries, and
        // the JVM checks exception table entries in that order.
        methodVisitor = writeTry2;

        MethodVisitorWriteTry writeTry1 = new MethodVisitorWriteTry(api, methodVisitor);
        //异常捕获
        writeTry1.trys = targetTry;
        methodVisitor = writeTry1;

        MethodVisitorDelTry visitorDelTry = new MethodVisitorDelTry(api, methodVisitor);
        //排除不是增强事件内抛出的异常
        visitorDelTry.trys = aopTry;
        methodVisitor = visitorDelTry;


        CallMethodVisitor callMethodVisitor = new CallMethodVisitor(api, methodVisitor);
        callMethodVisitor.setTarget(target);
        callMethodVisitor.setOffSet(offset);
        callMethodVisitor.tryVos = targetTry;
        methodVisitor = callMethodVisitor;

        // Kept outside CallMethodVisitor, which writes the inlined target body straight to its own
        // delegate, so only aspect indices are shifted and target indices stay as they are.
        OffsetMethodVisitor offsetMethodVisitor = new OffsetMethodVisitor(api, methodVisitor);
        offsetMethodVisitor.setOffset(offset);
        methodVisitor = offsetMethodVisitor;//总是放到后面

        methodVisitor = new ThisLocalVar(api, methodVisitor);//移除this本地变量
        methodVisitor = new RmParams(api, methodVisitor);//移除参数

        // Outermost, so it sees the aspect's raw indices, where slot 0 would be the aspect's this.
        methodVisitor = new MethodVisitor(api, methodVisitor) {
            @Override
            public void visitVarInsn(int opcode, int varIndex) {
                if(varIndex == 0){
                    throw new RuntimeException("切面里不能访问this");
                }
                super.visitVarInsn(opcode, varIndex);
            }
        };

        around.execute(methodVisitor);
    }

    /**
     * Drops the aspect's debug entry for raw slot 0 before shifting, so no entry for the aspect's
     * this reaches the woven method.
     */
    private static class ThisLocalVar extends MethodVisitor {

        protected ThisLocalVar(int api, MethodVisitor methodVisitor) {
            super(api, methodVisitor);
        }

        @Override
        public void visitLocalVariable(String name, String descriptor, String signature, Label start, Label end, int index) {
            if (index == 0) {
                return;
            }
            super.visitLocalVariable(name, descriptor, signature, start, end, index);
        }


    }


    private static class RmParams extends MethodVisitor {
        protected RmParams(int api, MethodVisitor methodVisitor) {
            super(api, methodVisitor);
        }

        @Override
        public void visitParameter(String name, int access) {
        }
    }

}
