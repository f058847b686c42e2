/*
 * get first finds or creates the submap for the key while holding a lock on the outer map, then
 * derives a sub key and returns the cached value if it is still alive. On a miss it builds the
 * value with valueFactory and stores it behind a WeakReference. Submaps disappear when their key
 * is collected, and values that were collected are rebuilt on the next get.
 */
package com.renlebex.api.join;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.BiFunction;

/**
 * 两级缓存: 一级键(类加载器)弱引用持有, 可为 null(启动类加载器); 二级键由 subKeyFactory 生成。
 * 值也弱引用持有, 以免值(如 Method)反过来强引用类加载器
 */
public class WeakCache<K, P, V> {

    /**
     * WeakHashMap is not thread-safe, which is why get synchronizes on it. It also accepts the
     * null key used for the bootstrap loader.
     */
    private final Map<K, ConcurrentMap<Object, WeakReference<V>>> map = new WeakHashMap<>();
    private final BiFunction<K, P, ?> subKeyFactory;
    private final BiFunction<K, P, V> valueFactory;

    public WeakCache(BiFunction<K, P, ?> subKeyFactory, BiFunction<K, P, V> valueFactory) {
        this.subKeyFactory = subKeyFactory;
        this.valueFactory = valueFactory;
    }

    public V get(K key, P parameter) {
        ConcurrentMap<Object, WeakReference<V>> values;
        synchronized (map) {
            values = map.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
        }
        // The sub key is computed outside the lock. Two threads missing the same entry can both
        // run valueFactory, and the later put replaces the earlier reference.
        Object subKey = subKeyFactory.apply(key, parameter);
        WeakReference<V> ref = values.get(subKey);
        // A cleared reference is treated the same as an absent one.
        V value = ref == null ? null : ref.get();
        if (value == null) {
            value = valueFactory.apply(key, parameter);
            values.put(subKey, new WeakReference<>(value));
        }
        return value;
    }
}
