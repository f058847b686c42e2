/*
 * Declares how Around handlers are attached to a target given as a signature string, a reflected
 * Method or a Pointcut.
 */
package com.renlebex.api;

import com.renlebex.api.around.Around;
import com.renlebex.api.pointcut.Pointcut;

import java.lang.reflect.Method;

public interface Arounds {
  void add(final String signature, final Around around);

  void add(final Method method, final Around around);

  void add(final Pointcut pointcut, final Around around);

  /**
   * The Around classes are varargs, so a caller may pass none or several; the boolean return
   * reports the outcome of the removal.
   */
  boolean remove(final String signature, final Class<? extends Around>... classes);

  boolean remove(final Method method, final Class<? extends Around>... classes);
}
