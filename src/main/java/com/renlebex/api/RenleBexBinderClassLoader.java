/*
 * Defines a class from the raw bytes found at a URL. One loader can define a given class name only
 * once, so a caller that loads several copies of the same class needs a new loader for each copy.
 */
package com.renlebex.api;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class RenleBexBinderClassLoader extends ClassLoader {
  /**
   * This overload takes a URL and is separate from ClassLoader.findClass(String). It reads the
   * whole stream in chunks of 1024 bytes before defining the class, and it wraps an IOException in
   * an unchecked RuntimeException.
   */
  protected Class<?> findClass(URL url, String className) {
    try (BufferedInputStream bis = new BufferedInputStream(url.openStream());
         ByteArrayOutputStream bos = new ByteArrayOutputStream();

    ) {

      byte[] buf = new byte[1024];
      int len;
      while ((len = bis.read(buf)) != -1) {
        bos.write(buf, 0, len);
      }
      byte[] data = bos.toByteArray();


      return defineClass(className, data, 0, data.length);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
