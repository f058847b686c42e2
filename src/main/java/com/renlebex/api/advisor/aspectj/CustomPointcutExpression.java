package com.renlebex.api.advisor.aspectj;

/**
 * Matching contract used by AspectjExpressionPointcut.
 */
public interface CustomPointcutExpression {

	/**
	 * 2. 快速匹配类型, 默认不匹配
	 */
	default boolean fastMatchType(String name) {
		return false;
	}

	/**
	 * 3. 判断 pointcut 表达式是否可能匹配指定的类型中的连接点。
	 */
	boolean couldMatchJoinPointsInType(String typeName);

	/**
	 * 4. 判断 pointcut 表达式匹配指定的方法。
	 */
	boolean matchesMethodExecution(String className, String methodName, String methodDesc);

	/**
	 * 5. 返回pointcut表达式的字符串表示。
	 * @return 表达式字符串。
	 */
	String getPointcutExpression();
}
