/*
 * Contract for a store of cached class entries, which are looked up and stored together with their
 * raw class bytes.
 */
package com.renlebex.aspectj.weaver.tools.cache;

public interface CacheBacking {

    public String[] getKeys(String classKey);

    public void remove(CachedClassReference key);
    
    public void clear();

    public CachedClassEntry get(CachedClassReference key, byte[] bytes);

    public void put(CachedClassEntry entry, byte[] bytes);
}
