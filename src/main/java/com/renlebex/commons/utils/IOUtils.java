/*
 * Static stream helpers. copy pumps one stream into another, and from reads a class's own
 * class-file bytes from its resources.
 */
package com.renlebex.commons.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte bytes[] = new byte[1024];
        while (true) {
            int read = inputStream.read(bytes);
            // Stops only at end of stream, and neither stream is closed here.
            if (read == -1) {
                break;
            }
            outputStream.write(bytes, 0, read);
        }
    }

    public static byte[] from(Class clz) {
        try {
            // For example, java.lang.String becomes java/lang/String.class, which the leading
            // slash below resolves from the resource root.
            String name = clz.getName().replaceAll("\\.","/") + ".class";
            // Class.getResourceAsStream also finds classes of the bootstrap loader.
            try (InputStream resource = clz.getResourceAsStream("/" + name)) {
                return resource.readAllBytes();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
