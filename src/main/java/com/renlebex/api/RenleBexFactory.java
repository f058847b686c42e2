/*
 * Finds and initializes RenleBexTemple implementations that are published on the class path as
 * StaticAopTemplateBinder class resources. The first call to a getter takes the class lock and
 * marks initialization as ongoing. It then either binds one template into singleton or loads every
 * copy into temples, keyed by template name. Each copy loaded from a URL gets its own
 * RenleBexBinderClassLoader and is queried by reflection through its static getTemplateName and
 * getSingleton. A failure records the failed state and rethrows; later calls then get
 * IllegalStateException without retrying.
 */
package com.renlebex.api;

import com.renlebex.impl.StaticAopTemplateBinder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

public class RenleBexFactory {

  private final static Logger logger = LoggerFactory.getLogger("RenleBexFactory");

  /**
   * Nothing in this class sets the state back to UNINITIALIZED, so FAILED and SUCCESSFUL are
   * final.
   */
  final static int UNINITIALIZED           = 0;
  final static int ONGOING_INITIALIZATION  = 1;
  final static int FAILED_INITIALIZATION   = 2;
  final static int SUCCESSFUL_INITIALIZATION = 3;

  /**
   * Volatile, so the unlocked first check sees the state written inside the lock. Until binding
   * succeeds, callers take the lock and so wait for a bind that is still running.
   */
  static volatile int INITIALIZATION_STATE = UNINITIALIZED;

  /**
   * This is the resource form of the binder class name; getResources returns one URL for each jar
   * or directory that holds a copy.
   */
  private static String STATIC_TEMPLATE_BINDER_PATH = "com/renlebex/impl/StaticAopTemplateBinder.class";

  /**
   * Thrown by every getter call after a failed bind; the first caller receives the underlying
   * error instead.
   */
  final static String     UNSUCCESSFUL_INIT_MSG = "com.eaayaop.RenleBexFactory in failed state. Original exception was thrown EARLIER";
  final static String     JAVA_VENDOR_PROPERTY = "java.vendor.url";
  /**
   * Written only by multipleBind inside the lock, before the volatile state becomes SUCCESSFUL, so
   * readers that see SUCCESSFUL also see the entries.
   */
  private static final Map<String, RenleBexTemple> temples = new HashMap<>();
  private static RenleBexTemple singleton = null;

  /**
   * Both getters share one state. Whichever runs first decides whether bind or multipleBind runs,
   * and the other never runs afterwards. After bind, the temples map stays empty and
   * getRenleBexTemple(name) returns null.
   */
  public static RenleBexTemple getRenleBexTemple(){
    if (INITIALIZATION_STATE != SUCCESSFUL_INITIALIZATION) {
      synchronized (RenleBexFactory.class) {
        if (INITIALIZATION_STATE == UNINITIALIZED){
          INITIALIZATION_STATE = ONGOING_INITIALIZATION;
          bind();
        }
      }
    }
    switch (INITIALIZATION_STATE) {
      case FAILED_INITIALIZATION:
        throw new IllegalStateException(UNSUCCESSFUL_INIT_MSG);
      case SUCCESSFUL_INITIALIZATION:
        return singleton;
      // State is still ONGOING here only if the same thread calls a getter again while binding,
      // since the lock is reentrant.
      default:
        throw new IllegalStateException("Unreachable code");
    }
  }

  /**
   * The lookup uses the exact string returned by a binder's getTemplateName; an unregistered name,
   * including "default", yields null.
   */
  public static RenleBexTemple getRenleBexTemple(String name){
    if (INITIALIZATION_STATE != SUCCESSFUL_INITIALIZATION) {
      synchronized (RenleBexFactory.class) {
        if (INITIALIZATION_STATE == UNINITIALIZED){
          INITIALIZATION_STATE = ONGOING_INITIALIZATION;
          multipleBind();
        }
      }
    }
    switch (INITIALIZATION_STATE) {
      case FAILED_INITIALIZATION:
        throw new IllegalStateException(UNSUCCESSFUL_INIT_MSG);
      case SUCCESSFUL_INITIALIZATION:
        return temples.get(name);
      default:
        throw new IllegalStateException("Unreachable code");
    }
  }


  /**
   * With exactly one binder on the class path, its directly linked class is used. With several,
   * each copy is loaded separately. Copies named "default" are skipped, and the one whose name
   * equals renlebex.template.default.name (default "buddy") is chosen. If several match, the last
   * one wins.
   */
  private static void bind() {
    try {
      Set<URL> staticRenleBexBinderPathSet = null;
      // skip check under android
      if (!isAndroid()) {
        staticRenleBexBinderPathSet = findPossibleStaticTemplateBinderPathSet();
        reportMultipleBindingAmbiguity(staticRenleBexBinderPathSet);
      }
      if(staticRenleBexBinderPathSet!=null && staticRenleBexBinderPathSet.size()==1) {
        // Uses the binder class linked with this factory, not a copy loaded from the URL.
        singleton = StaticAopTemplateBinder.getSingleton();
      }else{
        // With no binder found, the loop runs zero times, singleton stays null, and the state
        // becomes FAILED.
        for (URL url : staticRenleBexBinderPathSet) {
          // A new loader for each URL lets several copies with the same class name be defined side
          // by side.
          RenleBexBinderClassLoader renleBexBinderClassLoader = new RenleBexBinderClassLoader();
          Class<?> clazz = renleBexBinderClassLoader.findClass(url, "com.renlebex.impl.StaticAopTemplateBinder");
          Method getTemplateName = clazz.getDeclaredMethod("getTemplateName");
          String defaultName = System.getProperty("renlebex.template.default.name", "buddy");
          // Passing null as the target requires getTemplateName to be static.
          String templateName = (String) getTemplateName.invoke(null);
          if(Objects.equals(templateName,"default")){
            continue;
          }

          if(Objects.equals(templateName,defaultName)){
            Method getSingleton = clazz.getDeclaredMethod("getSingleton");
            singleton = (RenleBexTemple)getSingleton.invoke(null);
          }
        }
      }
      // Without a template the state becomes FAILED_INITIALIZATION, and bind is not retried.
      if (singleton != null){
        INITIALIZATION_STATE = SUCCESSFUL_INITIALIZATION;

      } else {
        INITIALIZATION_STATE = FAILED_INITIALIZATION;
      }
      if (staticRenleBexBinderPathSet != null && isAmbiguousStaticRenleBexTempleBinderPathSet(staticRenleBexBinderPathSet)) {
        // The name logged comes from the directly linked binder class.
        logger.info("Actual binding is of type [" + StaticAopTemplateBinder.getTemplateName() + "]");
      }

    } catch (NoClassDefFoundError ncde) {
      INITIALIZATION_STATE = FAILED_INITIALIZATION;
      String msg = ncde.getMessage();
      logger.info("Failed to load class \"com.renlebex.impl.StaticAopTemplateBinder\".msg:" + msg);
      throw ncde;
    } catch (NoSuchMethodError nsme) {
      INITIALIZATION_STATE = FAILED_INITIALIZATION;
      String msg = nsme.getMessage();
      if (msg != null && msg.contains("com.renlebex.impl.StaticAopTemplateBinder.getSingleton()")) {
        logger.info("aop-api version (or later) is incompatible with this binding.");
      }
      throw nsme;
    } catch (Exception e) {
      INITIALIZATION_STATE = FAILED_INITIALIZATION;
      throw new IllegalStateException(
          "Unexpected initialization failure", e);
    }
  }


  /**
   * Registers every binder copy not named "default" under its own name, so copies named "buddy",
   * "default" and "x" give the keys buddy and x. A later URL with the same name overwrites an
   * earlier one.
   */
  private static void multipleBind() {
    try {
      Set<URL> staticRenleBexBinderPathSet = null;
      // skip check under android
      if (!isAndroid()) {
        staticRenleBexBinderPathSet = findPossibleStaticTemplateBinderPathSet();
        reportMultipleBindingAmbiguity(staticRenleBexBinderPathSet);
      }
      for (URL url : staticRenleBexBinderPathSet) {
        RenleBexBinderClassLoader renleBexBinderClassLoader = new RenleBexBinderClassLoader();
        Class<?> clazz = renleBexBinderClassLoader.findClass(url, "com.renlebex.impl.StaticAopTemplateBinder");
        Method getTemplateName = clazz.getDeclaredMethod("getTemplateName");
        String templateName = (String) getTemplateName.invoke(null);
        if(Objects.equals(templateName,"default")){
          continue;
        }
        Method getSingleton = clazz.getDeclaredMethod("getSingleton");
         RenleBexTemple singleton = (RenleBexTemple)getSingleton.invoke(null);
         temples.put(templateName, singleton);
      }
      // Success is recorded even when no copy was registered, in which case every name lookup
      // returns null.
      INITIALIZATION_STATE = SUCCESSFUL_INITIALIZATION;

    } catch (NoClassDefFoundError ncde) {
      INITIALIZATION_STATE = FAILED_INITIALIZATION;
      String msg = ncde.getMessage();
      logger.info("Failed to load class \"com.renlebex.impl.StaticAopTemplateBinder\".msg:" + msg);
      throw ncde;
    } catch (NoSuchMethodError nsme) {
      INITIALIZATION_STATE = FAILED_INITIALIZATION;
      String msg = nsme.getMessage();
      if (msg != null && msg.contains("com.renlebex.impl.StaticAopTemplateBinder.getSingleton()")) {
        logger.info("aop-api version (or later) is incompatible with this binding.");
      }
      throw nsme;
    } catch (Exception e) {
      INITIALIZATION_STATE = FAILED_INITIALIZATION;
      throw new IllegalStateException(
          "Unexpected initialization failure", e);
    }
  }

  /**
   * 获取StaticAopTemplateBinder 所有可能的路径
   */
  static Set<URL> findPossibleStaticTemplateBinderPathSet() {
    // LinkedHashSet appropriate here because it preserves insertion order during iteration
    Set<URL> staticRenleBexBinderPathSet = new LinkedHashSet<>();
    try {
      ClassLoader renleBexFactoryClassLoader = RenleBexFactory.class.getClassLoader();
      Enumeration<URL> paths;
      // A null loader means the factory came from the bootstrap loader, so the system loader's
      // resources are searched.
      if (renleBexFactoryClassLoader == null) {
        paths = ClassLoader.getSystemResources(STATIC_TEMPLATE_BINDER_PATH);
      } else {
        paths = renleBexFactoryClassLoader.getResources(STATIC_TEMPLATE_BINDER_PATH);
      }
      while (paths.hasMoreElements()) {
        URL path = paths.nextElement();
        staticRenleBexBinderPathSet.add(path);
      }
    } catch (IOException ioe) {
      // An IOException from getResources leaves the set empty, and the empty set is still
      // returned.
      logger.info("Error getting resources from path" + ioe.getMessage());
    }
    return staticRenleBexBinderPathSet;
  }

  /**
   * A missing or unreadable java.vendor.url counts as not Android.
   */
  private static boolean isAndroid() {
    String vendor = safeGetSystemProperty(JAVA_VENDOR_PROPERTY);
    if (vendor == null)
      return false;
    return vendor.toLowerCase().contains("android");
  }

  /**
   * Returns null both when the property is unset and when a SecurityException blocks the read; a
   * null key is rejected up front.
   */
  public static String safeGetSystemProperty(String key) {
    if (key == null)
      throw new IllegalArgumentException("null input");

    String result = null;
    try {
      result = System.getProperty(key);
    } catch (SecurityException e) {
       // ignore
    }
    return result;
  }

  /**
   * Logs nothing for zero or one URL; otherwise it logs a header followed by one line for each
   * URL, in discovery order.
   */
  private static void reportMultipleBindingAmbiguity(Set<URL> binderPathSet) {
    if (isAmbiguousStaticRenleBexTempleBinderPathSet(binderPathSet)) {
      logger.info("Class path contains multiple RenleBexTemple bindings.");
      for (URL path : binderPathSet) {
        logger.info("Found binding in [" + path + "]");
      }
    }
  }

  /**
   * Callers pass a non-null set; ambiguity means more than one URL.
   */
  private static boolean isAmbiguousStaticRenleBexTempleBinderPathSet(Set<URL> binderPathSet) {
    return binderPathSet.size() > 1;
  }
}
