/*
 * Pointcut backed by an AspectJ-style expression string: the constructor parses it once, and the
 * parsed form answers both the per-class and the per-method checks from a type name, method name
 * and descriptor.
 */
package com.renlebex.api.advisor;

import com.renlebex.api.advisor.aspectj.CustomPointcutExpression;
import com.renlebex.api.advisor.aspectj.CustomPointcutParser;
import com.renlebex.api.pointcut.ClassObject;
import com.renlebex.api.pointcut.MethodObject;
import com.renlebex.api.pointcut.Pointcut;

public class AspectjExpressionPointcut extends Pointcut {


    /**
     * One parser shared by every instance, created with all primitives supported.
     */
    protected static final CustomPointcutParser PARSER = CustomPointcutParser.getPointcutParserSupportingAllPrimitives();

    /**
     * @apiNote 表达式
     */
    protected String expression;

    /**
     * @apiNote 解析后的表达式
     */
    protected CustomPointcutExpression customPointcutExpression;


    public AspectjExpressionPointcut(String expression) {
        super(expression);
        this.expression = expression;
        // 解析成 CustomPointcutExpression
        this.customPointcutExpression = PARSER.parsePointcutExpression(expression);
    }

    public static AspectjExpressionPointcut of(String expression) {
        return new AspectjExpressionPointcut(expression);
    }

    @Override
    public boolean isClass(ClassObject clz) {
        // Coarse filter: true when the expression could match some join point in the named type;
        // isMethod gives the exact per-method answer.
        return customPointcutExpression.couldMatchJoinPointsInType(clz.getName());
    }

    @Override
    public boolean isMethod(MethodObject method) {
        return customPointcutExpression.matchesMethodExecution(method.getClassName(), method.getName(), method.getDescriptor());
    }
}
