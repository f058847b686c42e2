/*
 * Keeps objects in a concurrent sorted map. Each long key combines the object's class-level Order
 * value (high 32 bits) with a creation counter (low 32 bits), so iteration runs by ascending order
 * value, then by insertion.
 */
package com.renlebex.api.order;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * 采用机智算法实现优先级列表
 */
public class OrderList<T> implements Iterable<T>{

    protected final SortedMap<Long, T> objMap = new ConcurrentSkipListMap<>();

    protected final AtomicInteger counter = new AtomicInteger(0);


    public long create(T obj) {
       int orderValue = getOrderValue(obj.getClass());

       long orderId;
       synchronized (counter) {
           //先取低32位，短时间内唯一
           int current = counter.get();

           //高32位+自增低32位
           long high = orderValue;
           high <<= 32;
           orderId = high | current;

           // If the key already exists, the stored object is kept and obj is dropped, yet the key
           // is still returned.
           objMap.computeIfAbsent(orderId,key ->obj);

           counter.compareAndSet(current,current+1);
       }
       return orderId;
    }

    public void create(long orderId, T obj) {
        objMap.computeIfAbsent(orderId, key -> obj);
    }
    /**
     * 从Class中获取排序值
     */
    private int getOrderValue(Class<?> target) {
        Order order = target.getAnnotation(Order.class);
        return order == null ? -1 : order.value();
    }

    public  void remove(long orderId){
        objMap.remove(orderId);
    }

    public void removeIf(Predicate<T> predicate){
        Iterator<Long> iterator = objMap.keySet().iterator();
        while (iterator.hasNext()){
            Long key = iterator.next();
            T obj = objMap.get(key);
            if(predicate.test(obj)){
                iterator.remove();
            }
        }
    }

    @Override
    public Iterator<T> iterator() {
        return objMap.values().iterator();
    }
}
