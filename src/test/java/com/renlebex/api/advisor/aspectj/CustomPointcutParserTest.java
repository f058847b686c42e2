/*
 * Checks CustomPointcutExpressionImpl through the parser: parameter and return matching from
 * descriptors, package ellipsis and nested-type patterns, the rejection of constructors and
 * name-undecidable primitives, and the class-level prefilter.
 */
package com.renlebex.api.advisor.aspectj;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CustomPointcutParserTest {
    /**
     * One parser is shared across tests; it keeps no state between parses.
     */
    private static final CustomPointcutParser PARSER = CustomPointcutParser.getPointcutParserSupportingAllPrimitives();

    private static boolean matches(String expression, String className, String method, String desc) {
        return PARSER.parsePointcutExpression(expression).matchesMethodExecution(className, method, desc);
    }

    @Test
    void parametersAndReturnTypeComeFromTheDescriptor() {
        // Pattern: a one-dimensional String return and parameters that start with int and end with
        // java.util.List, with anything in between.
        String expression = "execution(String[] a.B.m(int, .., java.util.List))";
        assertTrue(matches(expression, "a.B", "m", "(ILjava/util/List;)[Ljava/lang/String;"));
        // The ellipsis absorbs the long and double between int and List.
        assertTrue(matches(expression, "a.B", "m", "(IJDLjava/util/List;)[Ljava/lang/String;"));
        // The first argument is long, but the pattern requires int.
        assertFalse(matches(expression, "a.B", "m", "(JLjava/util/List;)[Ljava/lang/String;"));
        assertFalse(matches(expression, "a.B", "m", "(ILjava/util/List;)Ljava/lang/String;"));
        // The descriptor returns String[][], which has one dimension more than String[].
        assertFalse(matches(expression, "a.B", "m", "(ILjava/util/List;)[[Ljava/lang/String;"));
        // The trailing List parameter is missing, so the last pattern has nothing to match.
        assertFalse(matches(expression, "a.B", "m", "(I)[Ljava/lang/String;"));
        // unqualified names only stand for java.lang and the default package
        assertFalse(matches("execution(* *(String))", "a.B", "m", "(Lother/String;)V"));
        // Outer has no package, so it is a single segment and matches the unqualified name.
        assertTrue(matches("execution(* *(Outer))", "a.B", "m", "(LOuter;)V"));
    }

    @Test
    void typePatternsFollowPackagesAndNestedTypes() {
        // The .. in a..* absorbs b and c, and * takes D.
        assertTrue(matches("execution(* a..*.m())", "a.b.c.D", "m", "()V"));
        // a.* needs exactly two segments, but a.b.c.D has four.
        assertFalse(matches("execution(* a.*.m())", "a.b.c.D", "m", "()V"));
        // a.B$Inner is split as a, B, Inner.
        assertTrue(matches("execution(* a.B.Inner.m())", "a.B$Inner", "m", "()V"));
        assertTrue(matches("execution(* (a.B || c.D).m())", "c.D", "m", "()V"));
        assertFalse(matches("execution(* (!a.B).m())", "a.B", "m", "()V"));
        // The descriptor return J is long, which the Or pattern accepts.
        assertTrue(matches("execution((int || long) *(..))", "a.B", "m", "()J"));
    }

    @Test
    void constructorsAndUndecidablePrimitivesMatchNothing() {
        assertFalse(matches("execution(* a.B.*(..))", "a.B", "<init>", "()V"));
        assertFalse(matches("within(a.B)", "a.B", "<clinit>", "()V"));
        // args cannot be decided from names alone, so it is false, and its negation below is true.
        assertFalse(matches("args(int)", "a.B", "m", "(I)V"));
        assertFalse(matches("call(* a.B.m(..))", "a.B", "m", "()V"));
        assertTrue(matches("!args(int)", "a.B", "m", "(I)V"));
    }

    @Test
    void typeCouldMatchOnlyWhereTheExpressionAllows() {
        // The first branch accepts a.B through its declaring type, and the second accepts anything
        // under c.
        CustomPointcutExpression expression = PARSER.parsePointcutExpression("execution(* a.B.*(..)) || within(c..*)");
        assertTrue(expression.couldMatchJoinPointsInType("a.B"));
        assertTrue(expression.couldMatchJoinPointsInType("c.d.E"));
        assertFalse(expression.couldMatchJoinPointsInType("a.C"));
        // The negated within excludes a.B outright, so the And fails even though execution(*
        // *(..)) fits.
        assertFalse(PARSER.parsePointcutExpression("execution(* *(..)) && !within(a.B)").couldMatchJoinPointsInType("a.B"));
        // A negated execution cannot exclude any class.
        assertTrue(PARSER.parsePointcutExpression("!execution(* a.B.m())").couldMatchJoinPointsInType("x.Y"));
    }
}
