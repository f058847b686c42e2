/*
 * Turns pointcut text into a CustomPointcutExpression by parsing it with AspectJ's PatternParser
 * and wrapping the resulting tree, together with the source text, in CustomPointcutExpressionImpl.
 */
package com.renlebex.api.advisor.aspectj;

import com.renlebex.aspectj.weaver.patterns.PatternParser;
import com.renlebex.aspectj.weaver.patterns.Pointcut;

/**
 * 1. 使用 AspectJ 的 PatternParser 解析切点表达式
 * 语法错误时抛出 AspectJ 的 ParserException
 */
public class CustomPointcutParser {

    /**
     * Returns a new instance on each call; the parser keeps no state between parses.
     */
    public static CustomPointcutParser getPointcutParserSupportingAllPrimitives() {
        return new CustomPointcutParser();
    }

    public CustomPointcutExpression parsePointcutExpression(String expression) {
        PatternParser parser = new PatternParser(expression);
        Pointcut pointcut = parser.parsePointcut();
        // Rejects text left over after a complete pointcut instead of silently ignoring it.
        parser.checkEof();
        return new CustomPointcutExpressionImpl(expression, pointcut);
    }
}
