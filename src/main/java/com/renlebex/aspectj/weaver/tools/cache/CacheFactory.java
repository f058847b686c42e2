package com.renlebex.aspectj.weaver.tools.cache;

/**
 * Simple factory used to create the various cache components.
 *
 */
public interface CacheFactory {

    /**
     * Return the new {@link CacheKeyResolver} instance.
     *
     * @return the key resolver.
     */
    CacheKeyResolver createResolver();

    /**
     * Return the new {@link CacheBacking} instance.
     *
     * @param id the id that can be used to scope the backing cache
     * @return the cache backing.
     */
    CacheBacking createBacking(String id);

}
