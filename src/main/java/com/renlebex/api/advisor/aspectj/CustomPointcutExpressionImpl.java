/*
 * Evaluates a parsed AspectJ pointcut tree using only names: a dotted class name, a method name
 * and an ASM method descriptor, so no class has to be loaded. couldMatch walks the tree to answer
 * the class-level question, and matches walks it to answer the method-level one. Both end in
 * matchesType, which strips array dimensions, splits the name into segments and hands them to
 * matchesAll. matchesAll is a recursive matcher with ellipsis backtracking, and it also matches
 * parameter lists against descriptor argument types. The object holds only the two final fields,
 * so the public checks can be called in any order.
 */
package com.renlebex.api.advisor.aspectj;

import com.renlebex.asm.Type;
import com.renlebex.aspectj.weaver.Shadow;
import com.renlebex.aspectj.weaver.patterns.AndPointcut;
import com.renlebex.aspectj.weaver.patterns.AndTypePattern;
import com.renlebex.aspectj.weaver.patterns.AnyTypePattern;
import com.renlebex.aspectj.weaver.patterns.KindedPointcut;
import com.renlebex.aspectj.weaver.patterns.NamePattern;
import com.renlebex.aspectj.weaver.patterns.NotPointcut;
import com.renlebex.aspectj.weaver.patterns.NotTypePattern;
import com.renlebex.aspectj.weaver.patterns.OrPointcut;
import com.renlebex.aspectj.weaver.patterns.OrTypePattern;
import com.renlebex.aspectj.weaver.patterns.Pointcut;
import com.renlebex.aspectj.weaver.patterns.SignaturePattern;
import com.renlebex.aspectj.weaver.patterns.TypePattern;
import com.renlebex.aspectj.weaver.patterns.WildTypePattern;
import com.renlebex.aspectj.weaver.patterns.WithinPointcut;

import java.util.function.BiPredicate;

/**
 * 只凭类名、方法名和方法描述求值解析后的切点, 类还未加载时也能判断。
 * execution 检查声明类型、方法名、参数类型和返回类型; within 检查类型; &&, ||, ! 组合;
 * 只凭名字无法判断的其它原语一律不匹配
 */
public class CustomPointcutExpressionImpl implements CustomPointcutExpression {

    /**
     * Source text of the expression, kept only so getPointcutExpression can return it unchanged.
     */
    private final String expression;
    /**
     * Root of the parsed tree. And, Or and Not nodes are walked recursively. Among the leaves,
     * only execution and within can evaluate to true.
     */
    private final Pointcut pointcut;

    public CustomPointcutExpressionImpl(String expression, Pointcut pointcut) {
        this.expression = expression;
        this.pointcut = pointcut;
    }

    /**
     * Class-level test used before any method is seen: it checks only the type-related parts of
     * the tree, because the method name and descriptor are not known yet.
     */
    @Override
    public boolean couldMatchJoinPointsInType(String typeName) {
        return couldMatch(pointcut, typeName);
    }

    /**
     * The check on a leading '<' rejects both <init> and <clinit> before the tree is consulted, so
     * within(a.B) is false for a.B's <clinit> even though the type matches.
     */
    @Override
    public boolean matchesMethodExecution(String className, String methodName, String methodDesc) {
        // 构造方法和静态初始化不属于方法执行
        return !methodName.startsWith("<") && matches(pointcut, className, methodName, methodDesc);
    }

    @Override
    public String getPointcutExpression() {
        return expression;
    }

    /**
     * And needs both sides and Or needs either side, mirroring matches but without any method
     * information.
     */
    private static boolean couldMatch(Pointcut p, String typeName) {
        if (p instanceof AndPointcut) {
            return couldMatch(((AndPointcut) p).getLeft(), typeName) && couldMatch(((AndPointcut) p).getRight(), typeName);
        }
        if (p instanceof OrPointcut) {
            return couldMatch(((OrPointcut) p).getLeft(), typeName) || couldMatch(((OrPointcut) p).getRight(), typeName);
        }
        if (p instanceof NotPointcut) {
            // 只有 !within 能排除整个类型
            Pointcut negated = ((NotPointcut) p).getNegatedPointcut();
            // For !execution(* a.B.m()) the negated node is not a within, so the answer is true
            // even for a.B, because some other method there may still match. For !within(a.B) the
            // answer is false exactly when the type pattern accepts the name.
            return !(negated instanceof WithinPointcut) || !couldMatch(negated, typeName);
        }
        if (p instanceof WithinPointcut) {
            return matchesType(((WithinPointcut) p).getTypePattern(), typeName);
        }
        // An execution leaf can only be judged here by its declaring-type pattern. Any other
        // primitive, such as args or call, yields false, which drops the class unless an Or branch
        // keeps it.
        return isExecution(p) && matchesType(((KindedPointcut) p).getSignature().getDeclaringType(), typeName);
    }

    /**
     * Same tree walk at method level. Not simply inverts its operand, so !args(int) is true
     * because args(int) on its own is false.
     */
    private static boolean matches(Pointcut p, String className, String methodName, String desc) {
        if (p instanceof AndPointcut) {
            return matches(((AndPointcut) p).getLeft(), className, methodName, desc)
                    && matches(((AndPointcut) p).getRight(), className, methodName, desc);
        }
        if (p instanceof OrPointcut) {
            return matches(((OrPointcut) p).getLeft(), className, methodName, desc)
                    || matches(((OrPointcut) p).getRight(), className, methodName, desc);
        }
        if (p instanceof NotPointcut) {
            return !matches(((NotPointcut) p).getNegatedPointcut(), className, methodName, desc);
        }
        if (p instanceof WithinPointcut) {
            return matchesType(((WithinPointcut) p).getTypePattern(), className);
        }
        // Primitives that names alone cannot decide (args, call and the like) never match.
        if (!isExecution(p)) {
            return false;
        }
        SignaturePattern signature = ((KindedPointcut) p).getSignature();
        // All four parts must hold. The return type comes from the descriptor as a Java class
        // name. For (IJDLjava/util/List;)[Ljava/lang/String; the return is java.lang.String[] and
        // the arguments are int, long, double and java.util.List, so the pattern (int, ..,
        // java.util.List) matches with the ellipsis taking long and double.
        return signature.getName().matches(methodName)
                && matchesType(signature.getDeclaringType(), className)
                && matchesType(signature.getReturnType(), Type.getReturnType(desc).getClassName())
                && matchesAll(signature.getParameterTypes().getTypePatterns(), 0, Type.getArgumentTypes(desc), 0,
                TypePattern.ELLIPSIS, (type, argument) -> matchesType(type, argument.getClassName()));
    }

    /**
     * call(...) is also a KindedPointcut, but its kind differs from MethodExecution, so it is
     * rejected here.
     */
    private static boolean isExecution(Pointcut p) {
        return p instanceof KindedPointcut && ((KindedPointcut) p).getKind() == Shadow.MethodExecution;
    }

    /**
     * 类型名如 a.b.C, a.b.C$D, int[]; 不带包名的模式只匹配默认包和 java.lang 下的类型
     */
    private static boolean matchesType(TypePattern pattern, String typeName) {
        if (pattern instanceof AnyTypePattern) {
            return true;
        }
        if (pattern instanceof AndTypePattern) {
            return matchesType(((AndTypePattern) pattern).getLeft(), typeName) && matchesType(((AndTypePattern) pattern).getRight(), typeName);
        }
        if (pattern instanceof OrTypePattern) {
            return matchesType(((OrTypePattern) pattern).getLeft(), typeName) || matchesType(((OrTypePattern) pattern).getRight(), typeName);
        }
        if (pattern instanceof NotTypePattern) {
            return !matchesType(((NotTypePattern) pattern).getNegatedPattern(), typeName);
        }
        // Any TypePattern subclass not handled above is treated as no match.
        if (!(pattern instanceof WildTypePattern)) {
            return false;
        }
        WildTypePattern wild = (WildTypePattern) pattern;
        String name = typeName;
        // Each pattern dimension must consume one trailing "[]". For the pattern String[], the
        // name java.lang.String[] becomes java.lang.String, while java.lang.String fails inside
        // the loop.
        for (int d = 0; d < wild.getDimensions(); d++) {
            if (!name.endsWith("[]")) {
                return false;
            }
            name = name.substring(0, name.length() - 2);
        }
        // Leftover "[]" means the name has more dimensions than the pattern: java.lang.String[][]
        // against String[] ends here as false.
        if (name.endsWith("[]")) {
            return false;
        }
        NamePattern[] namePatterns = wild.getNamePatterns();
        // Mapping '$' to '.' turns a.B$Inner into the segments a, B and Inner, so the pattern
        // a.B.Inner matches the nested class.
        String[] segments = name.replace('$', '.').split("\\.");
        // The fallback applies only to direct members of java.lang (exactly three segments), so
        // String matches java.lang.String but not other.String. A default-package name such as
        // Outer is a single segment and matches directly.
        boolean inJavaLang = name.startsWith("java.lang.") && segments.length == 3;
        return matchesAll(namePatterns, 0, segments, 0, NamePattern.ELLIPSIS, NamePattern::matches)
                || inJavaLang && matchesAll(namePatterns, 0, new String[]{segments[2]}, 0, NamePattern.ELLIPSIS, NamePattern::matches);
    }

    /**
     * 逐项匹配参数列表或包名各段, ellipsis(..) 匹配零个或多个项
     */
    private static <P, T> boolean matchesAll(P[] patterns, int i, T[] items, int j, P ellipsis, BiPredicate<P, T> matcher) {
        // When the patterns run out, the match succeeds only if the items have run out too.
        if (i == patterns.length) {
            return j == items.length;
        }
        // The ellipsis tries every split point k from j up to items.length inclusive, so it can
        // take zero items. For a..* against a.b.c.D, it skips b and c before * takes D.
        if (patterns[i] == ellipsis) {
            for (int k = j; k <= items.length; k++) {
                if (matchesAll(patterns, i + 1, items, k, ellipsis, matcher)) {
                    return true;
                }
            }
            return false;
        }
        // A plain pattern needs an item left to compare, then matches the remaining patterns
        // against the remaining items.
        return j < items.length && matcher.test(patterns[i], items[j]) && matchesAll(patterns, i + 1, items, j + 1, ellipsis, matcher);
    }
}
