/*
 * Keeps process-wide static registries: a set of advisors, plus, for each signature string, an
 * ordered list of method listeners and an ordered list of Around handlers. Every writer is
 * synchronized on the class, so additions and removals never interleave. Lookups by signature hand
 * back the stored list itself, or an empty list when the signature is unknown or its list is
 * empty. Handlers are removed by identity, not by equals. The two class-name checks copy the
 * advisors into an array and scan that copy.
 */
package com.renlebex.api;

import com.renlebex.api.advisor.Advisor;
import com.renlebex.api.advisor.AroundAdvisor;
import com.renlebex.api.advisor.EventAdvisor;
import com.renlebex.api.around.Around;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.order.OrderList;
import com.renlebex.api.pointcut.ClassObject;
import com.renlebex.api.pointcut.Pointcut;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class Context {
  /**
   * Insertion order is kept, and the set is wrapped for synchronized single calls; the
   * stream-based lookups below read it without taking its lock.
   */
  public static final Set<Advisor> ADVISORS = Collections.synchronizedSet(new LinkedHashSet<>());

  /**
   * Keyed by signature string; a list is created on first registration and stays in the map even
   * after all its entries are removed.
   */
  private static final ConcurrentMap<String, OrderList<MethodListener>> LISTENER_SIGNATURES = new ConcurrentHashMap<>();
  private static final ConcurrentMap<String, OrderList<Around>> AROUND_SIGNATURES = new ConcurrentHashMap<>();

  /**
   * A listener is dropped only if it is the same object as one in the given set; an equal but
   * distinct listener stays, and signatures with no list are skipped.
   */
  public static synchronized void removeListener(final Set<String> signatures, Set<MethodListener> listener) {
    for (String signature : signatures) {
      final OrderList<MethodListener> orderList = Context.LISTENER_SIGNATURES.get(signature);
      if (orderList == null) {
        continue;
      }

      orderList.removeIf(old -> {
        for (MethodListener methodListenerHandler : listener) {
          if (old == methodListenerHandler) {
            return true;
          }
        }
        return false;
      });
    }
  }

  /**
   * Reuses the first EventAdvisor whose pointcut equals the given one and adds the listener to it,
   * or else registers a new advisor.
   */
  public static synchronized EventAdvisor addListener(final Pointcut pointcut, final MethodListener listener) {
    final Optional<Advisor> first = Context.ADVISORS.stream()
      .filter(EventAdvisor.class::isInstance)
      .filter(advisor -> pointcut.equals(advisor.getPointcut()))
      .findFirst();
    if (first.isPresent()) {
      final Advisor advisor = first.get();
      ((EventAdvisor)advisor).addListener(listener);
      // A null return tells the caller that no new advisor was created; only a newly registered
      // advisor is returned.
      return null;
    } else {
      final EventAdvisor advisor = new EventAdvisor(pointcut);
      advisor.addListener(listener);
      Context.ADVISORS.add(advisor);
      return advisor;
    }
  }

  /**
   * Each listener is handed to create on every signature's list, so three signatures and two
   * listeners make six calls.
   */
  public static synchronized void addListener(final Set<String> signatures, Set<MethodListener> listeners) {
    for (String signature : signatures) {
      final OrderList<MethodListener> methodListeners = Context.LISTENER_SIGNATURES.computeIfAbsent(signature, k -> new OrderList<>());
      for (MethodListener listener : listeners) {
        methodListeners.create(listener);
      }
    }
  }

  public static Iterable<MethodListener> getListeners(final String signature) {
    final OrderList<MethodListener> orderList = Context.LISTENER_SIGNATURES.get(signature);
    // Checking the iterator as well as null means a list that exists but has had all its entries
    // removed also yields the shared empty list.
    if (orderList == null || !orderList.iterator().hasNext()) {
      return Collections.EMPTY_LIST;
    }
    return orderList;
  }

  /**
   * Delegates with a one-element set, so both overloads share one registration path.
   */
  public static synchronized void registerAround(String signature, Iterable<Around> aroundItr) {
    registerAround(Collections.singleton(signature), aroundItr);
  }

  public static synchronized void registerAround(Set<String> signatures, Iterable<Around> aroundItr) {
    for (String signature : signatures) {
      OrderList<Around> orderList = AROUND_SIGNATURES.computeIfAbsent(signature, k -> new OrderList<>());
      for (Around around : aroundItr) {
        orderList.create(around);
      }
    }
  }

  /**
   * Unlike getListeners, this lookup takes the class lock.
   */
  public static synchronized Iterable<Around> getArounds(final String signature) {
    final OrderList<Around> orderList = Context.AROUND_SIGNATURES.get(signature);
    if (orderList == null || !orderList.iterator().hasNext()) {
      return Collections.EMPTY_LIST;
    }
    return orderList;
  }

  /**
   * Only the signatures reported by the advisor are visited, and handlers are matched by reference
   * against every element of aroundItr.
   */
  public static synchronized void removeAround(AroundAdvisor advisor, Iterable<Around> aroundItr) {
    Set<String> signatures = advisor.getSignatures();

    for (String signature : signatures) {
      final OrderList<Around> orderList = Context.AROUND_SIGNATURES.get(signature);
      if (orderList == null) {
        continue;
      }
      orderList.removeIf(old -> {
        for (Around around : aroundItr) {
          if (old == around) {
            return true;
          }
        }
        return false;
      });
    }


  }

  public static synchronized void removeAdvisor(final Advisor advisor) {
    ADVISORS.remove(advisor);
  }

  /**
   * Matches on exact class equality, so an advisor whose class is a subclass of advisorClass is
   * not found.
   */
  public static <T extends Advisor> Optional<T> getAdvisor(final Pointcut pointcut, final Class<T> advisorClass) {
    return Context.ADVISORS.stream()
      .filter(value -> value.getPointcut().equals(pointcut) && value.getClass().equals(advisorClass))
      .findFirst()
      .map(advisorClass::cast);
  }

  /**
   * Returns true for any class name as soon as any advisor's pointcut class name contains
   * "AspectjExpressionPointcut"; otherwise each pointcut is asked about the class, which is
   * described by name only.
   */
  public static boolean hasPointcut(final String className) {
    final Advisor[] advisors = Context.ADVISORS.toArray(new Advisor[0]);
    for (final Advisor advisor : advisors) {
      if (advisor.getPointcut().getClass().getName().contains("AspectjExpressionPointcut")) {
        return true;
      }

      final Pointcut pointcut = advisor.getPointcut();
      if (pointcut.isClass(new ClassObject.ForUnloaded(className))) {
        return true;
      }
    }
    return false;
  }

  /**
   * A class counts as transformed when it is the class-name part of any advisor signature; for
   * example, "com.a.B#run" matches "com.a.B".
   */
  public static boolean isTransformed(final String className) {
    return Arrays.stream(Context.ADVISORS.toArray(new Advisor[0]))
      .map(Advisor::getSignatures)
      .flatMap(Collection::stream)
      .distinct()
      .map(Context::getClassName)
      .anyMatch(className::equals);
  }

  /**
   * Keeps the text before the first "#"; a signature without "#" is returned whole.
   */
  private static String getClassName(final String signatures) {
    return signatures.split("#")[0];
  }

}
