/*
 * Gives pointcut isClass checks a name-only view of a class. ForUnloaded returns the name the
 * caller passed in. ForClass reads Class.getName, so a nested class appears with '$', as in
 * a.B$Inner.
 */
package com.renlebex.api.pointcut;

/**
 * 切点匹配时的类信息
 */
public interface ClassObject {

    /**
     * 点分隔的类名, 如 java.lang.String
     */
    String getName();

    /**
     * 尚未加载的类, 只有类名
     */
    class ForUnloaded implements ClassObject {
        /**
         * Returned exactly as supplied; callers must already pass the dotted form.
         */
        private final String name;

        public ForUnloaded(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * 已加载的类
     */
    class ForClass implements ClassObject {
        private final Class<?> clz;

        public ForClass(Class<?> clz) {
            this.clz = clz;
        }

        @Override
        public String getName() {
            return clz.getName();
        }
    }
}
