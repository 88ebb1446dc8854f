/*
 * Tests the three command-line tools (jar builder, class-file lister and source compiler) by
 * starting each one's main in a child JVM on the test's classpath and checking its exit code and
 * printed text. The compiler is also called in-process, so its error report can be captured from
 * System.err. Each test builds its input tree inside the temporary folder mDir through write.
 */
package com.ws.cim.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsTest {
    @TempDir
    Path mDir;

    /** Runs a tool's main in its own JVM, as README starts it; returns exit code and output. */
    private static String[] runMain(Class<?> tool, String... args) throws Exception {
        // The child runs with the same class path as this test, so the tool classes and their
        // libraries resolve as they do here.
        List<String> cmd = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path"), tool.getName()));
        Collections.addAll(cmd, args);
        // Stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot
        // block the child. The caller then gets both streams as one text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        return new String[] { Integer.toString(p.waitFor()), out };
    }

    /**
     * Creates any missing parent folders first, so a nested name such as "src/a/B.class" can be
     * written in one call.
     */
    private Path write(String name, String text) throws Exception {
        Path file = mDir.resolve(name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    @Test
    void createJarNamesEntriesRelativeToSrcAndSkipsExcludedDirs() throws Exception {
        write("src/a/B.class", "b");
        write("src/skip/C.class", "c");
        write("src/a/D.txt", "d");
        String jar = mDir.resolve("out.jar").toString();
        String[] r = runMain(CreateJar.class, "-src", mDir.resolve("src").toString(), "-jar", jar,
                "-files", "\\.class$", "-excludeDirs", "skip");
        // The tool's output is the failure message, so a nonzero exit shows why it failed.
        assertEquals("0", r[0], r[1]);
        List<String> names = new ArrayList<>();
        try (JarFile jf = new JarFile(jar)) {
            jf.stream().forEach(e -> names.add(e.getName()));
        }
        // D.txt fails the "\.class$" pattern and skip/C.class sits in an excluded folder, so only
        // a/B.class is stored. Its name is relative to -src, and the manifest entry comes first.
        assertEquals(List.of("META-INF/MANIFEST.MF", "a/B.class"), names);

        // With no -jar argument the tool exits with code 1 and prints a usage text that names the
        // option.
        r = runMain(CreateJar.class, "-src", mDir.toString(), "-files", "x");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("-jar [jar file name]"), r[1]);
    }

    @Test
    void getFilesInDirectoryListsClassFilesAndRejectsAFile() throws Exception {
        write("x/y/A.class", "a");
        Path txt = write("x/B.txt", "b");
        String[] r = runMain(GetFilesInDirectory.class, mDir.resolve("x").toString());
        assertEquals("0", r[0], r[1]);
        // The expected path goes through toRealPath, so it still matches when the temporary folder
        // is reached through a symbolic link. The non-class file B.txt must not be listed.
        assertTrue(r[1].contains(mDir.resolve("x/y/A.class").toRealPath().toString()), r[1]);
        assertFalse(r[1].contains("B.txt"), r[1]);

        r = runMain(GetFilesInDirectory.class, txt.toString());
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("is not a directory"), r[1]);
    }

    @Test
    void jCompilerCompilesTheTreeSkippingBinAndReportsErrors() throws Exception {
        // The root's own name holds "bin": only the folders below it are tested.
        write("robin/p/A.java", "package p; public class A { B b; }");
        write("robin/p/B.java", "package p; class B {}");
        write("robin/bin/Broken.java", "class Broken {");
        String out = mDir.resolve("classes").toString();
        // The tree holds A.java, B.java and bin/Broken.java. A uses B, so both must compile
        // together, and the unclosed Broken would fail the run if it were not skipped.
        String[] r = runMain(JCompiler.class, "-sourcepath", mDir.resolve("robin").toString(), "-d", out);
        // Two files are counted: A and B, but not the skipped Broken.
        assertTrue(r[1].contains("Successfully compiled 2 files"), r[1]);
        assertTrue(new File(out, "p/A.class").isFile());

        write("bad/C.java", "class C { int x = ; }");
        // compile() reports errors on System.err, so the stream is swapped for a buffer here and
        // restored in finally even if the assertion throws.
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            assertFalse(new JCompiler(new String[] { "-sourcepath", mDir.resolve("bad").toString(), "-d", out })
                    .compile());
        } finally {
            System.setErr(err);
        }
        // The report gives the error count and points at the failing file and its first line.
        assertTrue(buffer.toString().contains("1 errors:") && buffer.toString().contains("C.java:1"), buffer.toString());
    }
}
