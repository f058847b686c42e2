/*
 * Combines the Events and Arounds contracts into the single type that RenleBexFactory returns,
 * redeclaring each inherited method without changing its signature.
 */
package com.renlebex.api;

import com.renlebex.api.around.Around;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.pointcut.Pointcut;

import java.lang.reflect.Method;

public interface RenleBexTemple extends Events, Arounds {
  @Override
  void add(String signature, Around around);

  @Override
  void add(Method method, Around around);

  @Override
  void add(Pointcut pointcut, Around around);

  /**
   * The signature parameter here is named regex, while Arounds names it signature; the types are
   * the same.
   */
  @Override
  boolean remove(String regex, Class<? extends Around>... aroundClasses);

  @Override
  boolean remove(Method target, Class<? extends Around>... aroundClasses);

  @Override
  boolean removeEventListener(Pointcut pointcut, Class<? extends MethodListener> listenerClass);

  @Override
  void addEventListener(Pointcut pointcut, MethodListener listener);

  @Override
  void addEventListener(String signature, MethodListener listener);

  @Override
  void addEventListener(Method target, MethodListener listener);
}
