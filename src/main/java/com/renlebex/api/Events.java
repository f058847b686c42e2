/*
 * Declares how method listeners are attached to a target chosen by a Pointcut, a signature string
 * or a reflected Method, and how they are removed by pointcut and listener class.
 */
package com.renlebex.api;

import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.pointcut.Pointcut;

import java.lang.reflect.Method;

public interface Events {
  boolean removeEventListener(Pointcut pointcut, Class<? extends MethodListener> listenerClass);

  void addEventListener(Pointcut pointcut, MethodListener listener);

  void addEventListener(String signature, MethodListener listener);

  void addEventListener(Method target, MethodListener listener);
}
