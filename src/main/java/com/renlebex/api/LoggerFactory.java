package com.renlebex.api;

import java.util.logging.Logger;

/**
 * 日志工厂, 使用 JDK 自带的 java.util.logging
 */
public final class LoggerFactory {

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
