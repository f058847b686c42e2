/*
 * Obtains an Instrumentation for the running JVM during class initialization. It launches a
 * separate java process that attaches an agent jar to this process by pid, then reads the inst
 * field the agent publishes. The public static inst is then used elsewhere for retransformation,
 * and getBytes uses it to read the current bytes of a loaded class. Any failure during setup makes
 * class initialization fail with a RuntimeException.
 */
package com.renlebex.core;

import com.renlebex.commons.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.security.ProtectionDomain;
import java.util.LinkedList;
import java.util.List;

public class Inst {

    public static Instrumentation inst = null;

    static {
        String javaHome = System.getProperty("java.home");
        // requires the JDK
        File toolsJar = new File(javaHome, "../lib/tools.jar");

        // Tries java.home/../lib/tools.jar first, then java.home/lib/tools.jar. If neither exists,
        // the second path is still put on the child's classpath.
        if (!toolsJar.exists()) {
            toolsJar = new File(javaHome, "lib/tools.jar");
        }

        {
            String agentPath = "";
            File agentFile = new File(agentPath);
            try {
                if (!agentFile.exists()) {
                    // extract the bundled agent jar to a temporary file
                    agentPath = getAgentJar();
                    agentFile = new File(agentPath);
                }

                // get the name representing this JVM.
                RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
                String vmName = runtime.getName();

                // get the pid.
                String pid = vmName.split("@")[0];

                // attach the agent to this JVM from a separate java process
                Process process = Runtime.getRuntime().exec(new String[]{
                        javaHome + "/bin/java", "-cp",
                        toolsJar.getCanonicalPath()
                                + File.pathSeparator + agentPath,
                        "com.Attach", pid, agentPath});

                process.waitFor();

                // Both output streams are drained only after the child has exited, and both are
                // written to System.out.
                IOUtils.copy(process.getInputStream(), System.out);
                IOUtils.copy(process.getErrorStream(), System.out);

                ClassLoader appClassLoader = ClassLoader.getSystemClassLoader();
                // The class is loaded through the system loader without being initialized. Its
                // inst field must be public and static, and it is read as the attach step left it.
                Class<?> klass = Class.forName("com.Agent", false, appClassLoader);
                inst = (Instrumentation) klass.getField("inst").get(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String getAgentJar() throws IOException {
        // Copies a bundled classpath resource to a temporary file that is deleted at JVM exit, and
        // returns its canonical path. If the resource is missing, the stream is null and copy
        // fails with a NullPointerException.
        InputStream resourceAsStream = Inst.class.getClassLoader().getResourceAsStream("META-INF/EAZYREADME");
        File file = File.createTempFile("agent", "jar");
        OutputStream fileOutputStream = new FileOutputStream(file);
        IOUtils.copy(resourceAsStream, fileOutputStream);
        resourceAsStream.close();
        fileOutputStream.close();

        file.deleteOnExit();
        return file.getCanonicalPath();
    }

    public static byte[] getBytes(Class<?> clazz) {
        List<byte[]> ret = new LinkedList<>();
        try {

            ClassFileTransformer transformer = new ClassFileTransformer() {

                @Override
                public byte[] transform(ClassLoader loader, String className,
                                        Class<?> classBeingRedefined, ProtectionDomain protectionDomain,
                                        byte[] classfileBuffer) throws IllegalClassFormatException {

                    // Records the class's current bytes and then throws. Under
                    // java.lang.instrument, a transformer that throws is treated as returning
                    // null, so the class is left unchanged.
                    if (classBeingRedefined == clazz) {
                        ret.add(classfileBuffer);
                    }
                    throw new RuntimeException();
                }
            };

            inst.addTransformer(transformer, true);
            try {
                inst.retransformClasses(clazz);
            } finally {
                inst.removeTransformer(transformer);
            }
            // If the transformer never saw the class, the list is empty and get(0) throws
            // IndexOutOfBoundsException.
            return ret.get(0);
        } catch (UnmodifiableClassException e) {
            throw new RuntimeException(e);
        }
    }
}
