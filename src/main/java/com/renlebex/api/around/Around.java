package com.renlebex.api.around;

import com.renlebex.api.join.JoinPoint;

/**
 * Handler type held by AroundAdvisor and implemented by the aopalliance adapters.
 */
public interface Around {
    /**
     * 1. 实现环绕方法
     *
     * @param target   目标对象
     * @param args     参数
     * @param joinPoint 方法
     * @param call     调用
     * @return 结果
     * @throws Exception 异常
     */
    Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception;
}
