/*
 * Checks the bean lookup classes against the compiled test classes: LibManager must report only
 * the classes the tests count as beans, BeanAgent must list and call their ResultSet methods, and
 * ClassFinder must read class bytes and list loadable classes from directories and jars. Jars are
 * built in a temporary directory, and one test compares open file counts before and after
 * scanning.
 */
package com.dranetor.data.javabeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.UnixOperatingSystemMXBean;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaBeansTest {

    static final String SAMPLE = "com.dranetor.data.javabeans.SampleBean";

    @TempDir
    Path tmp;

    /**
     * Root of the compiled test classes, taken from where SampleBean was loaded; entries are
     * resolved under it, so it must be a directory.
     */
    static Path testClasses() throws Exception {
        return Path.of(SampleBean.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /** A jar holding the given class files of the test classes. */
    Path jar(String name, String... entries) throws Exception {
        Path jar = tmp.resolve(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar.toFile()))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Entry names double as paths under that root, so they must name real class files
                // there.
                out.write(Files.readAllBytes(testClasses().resolve(entry)));
            }
        }
        return jar;
    }

    @Test
    void libManagerCollectsBeansFromDirectoryAndJarSkippingMissingEntries() throws Exception {
        // The semicolon separates path elements; the second element does not exist and must be
        // skipped rather than fail the scan.
        Set dirBeans = new LibManager(testClasses() + ";" + tmp.resolve("missing")).getAllClassBySet();
        assertTrue(dirBeans.contains(SAMPLE), dirBeans.toString());
        assertTrue(dirBeans.contains("PlainBean"), dirBeans.toString());
        assertFalse(dirBeans.contains("com.dranetor.data.javabeans.NotABean"));

        Path jar = jar("beans.jar", "com/dranetor/data/javabeans/SampleBean.class",
                "com/dranetor/data/javabeans/NotABean.class");
        LibManager manager = new LibManager(tmp.resolve("missing.jar") + ";" + jar);
        assertEquals(SAMPLE, manager.getAllClassByString(";"));
        manager.setClassPath(jar + ";" + jar);
        assertEquals(Set.of(SAMPLE), manager.getAllClassBySet());
        // A .jar file that is not a zip must be passed over while the good jar still counts.
        Path broken = Files.writeString(tmp.resolve("broken.jar"), "not a zip");
        assertEquals(SAMPLE, new LibManager(broken + ";" + jar).getAllClassByString(";"));
    }

    @Test
    void beanAgentListsAndInvokesResultSetMethods() throws Exception {
        BeanAgent agent = new BeanAgent(SAMPLE);
        assertTrue(agent.isClass());
        assertTrue(agent.hasReturnResultSetMethod());
        // Only orders is listed: grade and close return no ResultSet, and notPlainPublic, though
        // it does, is static.
        assertEquals(List.of("orders"), agent.getAvailableMethods());
        assertArrayEquals(new Class[] {int.class, String.class}, agent.getMethodParameter("orders"));
        assertTrue(agent.hasSpecificMethod("close"));
        assertFalse(agent.hasSpecificMethod("open"));

        agent.invokeMethod("orders", new Object[] {3, "ACME"});
        assertEquals("orders(3, 'ACME')", SampleBean.lastCall);
        // A null argument array makes the agent pass defaults: 0 for int, an empty string for
        // String, and for grade's char the zero char, recorded as 0.
        agent.invokeMethod("orders", null);
        assertEquals("orders(0, '')", SampleBean.lastCall);
        agent.invokeMethod("grade", null);
        assertEquals("grade(0)", SampleBean.lastCall);

        // logOff calls the method named here on the bean, as the recorded close() shows.
        agent.setCallBackFunction_("close");
        agent.logOff();
        assertEquals("close()", SampleBean.lastCall);
    }

    @Test
    void beanAgentWithUnknownClass() throws Exception {
        BeanAgent agent = new BeanAgent("com.example.Missing");
        assertFalse(agent.isClass());
        assertFalse(agent.hasReturnResultSetMethod());
        // An unknown class gives null, not an empty list, and invoking on it returns null instead
        // of throwing.
        assertEquals(null, agent.getAvailableMethods());
        assertEquals(null, agent.invokeMethod("orders", null));
        assertFalse(agent.hasSpecificMethod("close"));
        assertFalse(new BeanAgent(NotABean.class.getName()).hasReturnResultSetMethod());
    }

    @Test
    void classFinderReadsByteCodeRecursiveOrNotAndFromArchives() throws Exception {
        // Without recursion only the root's own class files are read, so PlainBean is found but
        // the packaged SampleBean is not.
        HashMap flat = ClassFinder.getAllClassByteCodeUnder(testClasses().toString(), false);
        assertTrue(flat.containsKey("PlainBean"));
        assertFalse(flat.containsKey(SAMPLE));
        HashMap deep = ClassFinder.getAllClassByteCodeUnder(testClasses().toString(), true);
        assertArrayEquals(Files.readAllBytes(testClasses().resolve("com/dranetor/data/javabeans/SampleBean.class")),
                (byte[]) deep.get(SAMPLE));

        Path jar = jar("beans.jar", "com/dranetor/data/javabeans/SampleBean.class");
        assertArrayEquals((byte[]) deep.get(SAMPLE),
                (byte[]) ClassFinder.getAllClassByteCodePackaged(jar.toString()).get(SAMPLE));
    }

    @Test
    void classFinderPopulatesBeanListFromDirectoriesAndArchives() throws Exception {
        Path dir = Files.createDirectories(tmp.resolve("classes/sub"));
        Files.copy(testClasses().resolve("PlainBean.class"), tmp.resolve("classes/PlainBean.class"));
        // PlainBean's bytes copied under another name do not load as that class, and the expected
        // set leaves it out.
        Files.copy(testClasses().resolve("PlainBean.class"), dir.resolve("Unloadable.class"));
        Path pkg = Files.createDirectories(tmp.resolve("classes/com/dranetor/data/javabeans"));
        Files.copy(testClasses().resolve("com/dranetor/data/javabeans/SampleBean.class"), pkg.resolve("SampleBean.class"));
        Path jar = jar("plain.jar", "PlainBean.class", "com/dranetor/data/javabeans/NotABean.class");
        // The cast to the Unix bean ties this test to Unix-like JVMs.
        long open = openFiles();
        List beans = new ClassFinder(tmp.resolve("classes") + ";" + jar).populateBeanList();
        // The jar's PlainBean repeats the directory's, so a size of 3 also shows duplicates are
        // dropped.
        assertEquals(Set.of("PlainBean", SAMPLE, NotABean.class.getName()), Set.copyOf(beans));
        assertEquals(3, beans.size());
        ClassFinder.getAllClassByteCodeUnder(tmp.resolve("classes").toString(), true);
        ClassFinder.getAllClassByteCodePackaged(jar.toString());
        assertEquals(open, openFiles(), "files left open");
    }

    static long openFiles() {
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }
}
