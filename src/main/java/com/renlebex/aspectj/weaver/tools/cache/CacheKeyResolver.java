package com.renlebex.aspectj.weaver.tools.cache;

import java.util.List;

/**
 * Maps class names to cache keys and back. A generated class is keyed from its name alone. A woven
 * class is keyed from its name and its class file bytes. The two regexes describe which class
 * names may be in the cache. The loader scope string combines a loader with its aspect loader
 * dependencies.
 */
public interface CacheKeyResolver {

    /**
     * Create the key (resolved with {@link #keyToClass(String)} that identifies the
     * specified class file.
     *
     * @param className
     *            name of the class where the class file represents a
     *            previously generated resource. The key returned by this method must be
     *            resolvable back to the class using the {@link #keyToClass(String)} method.
     * @return the cache key or {@code null} if the resolver can not resolve a key
     */
    CachedClassReference generatedKey(String className);

    /**
     * Create the key (resolved with {@link #keyToClass(String)} that identifies the
     * specified class file.
     *
     * @param className the class being process
     * @param classFile the raw class file bytes
     * @return the cache key
     */
    CachedClassReference weavedKey(String className, byte[] classFile);

    /**
     * Return the class represented by the given cache key.
     *
     * @param key the keys
     * @return the class represented or {@code null}
     */
    String keyToClass(String key);

    /**
     * Creates a string that represents the scope of this ClassLoader.
     *
     * @param loader
     *            the loader for which we are creating a scope
     * @param aspectLoaders
     *            a list of all the dependencies of this loader
     * @return string that represents a unique key for this ClassLoader and its dependencies
     */
    String createClassLoaderScope(ClassLoader loader, List<String> aspectLoaders);

    /**
     * @return the regular expression that defines the classes that "may be" in the cache
     */
    String getGeneratedRegex();

    /**
     * @return the regular expression that defines the classes that "may be" in the cache
     */
    String getWeavedRegex();
}
