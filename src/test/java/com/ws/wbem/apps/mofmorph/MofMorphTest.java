/*
 * Drives MofMorph.run at the command-line level and checks its exit code and printed text: help
 * for each mapping and format, errors for bad arguments, and the java mapping's removal of
 * leftover Logfile entries in the output folder with and without the quiet property.
 */
package com.ws.wbem.apps.mofmorph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MofMorphTest {
    @TempDir
    Path mDir;

    /** Runs MofMorph with both streams captured; returns the exit code and the output. */
    private static String[] run(String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Both streams go into one autoflushing buffer, so messages and usage appear in the order
        // printed, and the finally block restores the originals even if run throws.
        System.setOut(new PrintStream(buffer, true));
        System.setErr(new PrintStream(buffer, true));
        try {
            return new String[] { Integer.toString(MofMorph.run(args)), buffer.toString() };
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    void helpListsEachCustomPropertyWithItsDescription() {
        // Help lines put a custom property's name and its description on either side of a tab.
        String[] r = run("-m", "java", "-f", "provider", "-h");
        assertEquals("0", r[0], r[1]);
        assertTrue(r[1].contains("templates\tA folder of user templates"), r[1]);
        assertTrue(r[1].contains("package\tThe Java package"), r[1]);
        r = run("-m", "c", "-f", "CMPI", "-h");
        assertEquals("0", r[0], r[1]);
        assertTrue(r[1].contains("q\tQuiet"), r[1]);
    }

    @Test
    void badCommandLinesPrintTheReasonAndUsage() {
        String[] r = run("-m", "cobol", "x.xml");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("Unknown mapping: cobol") && r[1].contains("Usage:"), r[1]);
        r = run("-m", "java", "-f", "server", "x.xml");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("Invalid Format") && r[1].contains("Usage:"), r[1]);
        // The v3 mapping checks that the input exists, giving exit code 1 with the usage just as
        // for a bad mapping or format.
        r = run("-m", "v3", "-o", mDir.toString(), mDir.resolve("missing.xml").toString());
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("Input file not found") && r[1].contains("Usage:"), r[1]);
    }

    @Test
    void javaMappingQuietPropertyQuietsTempFileRemoval() throws Exception {
        Path empty = Files.writeString(mDir.resolve("empty.xml"), "<CIM><DECLARATION/></CIM>");
        Path out = Files.createDirectories(mDir.resolve("out"));
        // A leftover Logfile.1 is planted, and the client run deletes it and names it in its
        // output.
        Files.writeString(out.resolve("Logfile.1"), "");
        String[] r = run("-m", "java", "-f", "client", "-o", out.toString(), empty.toString());
        assertEquals("0", r[0], r[1]);
        assertTrue(r[1].contains("Logfile.1"), r[1]);
        assertFalse(Files.exists(out.resolve("Logfile.1")));

        Files.writeString(out.resolve("Logfile.2"), "");
        // With -p q the next leftover is still removed but no longer named.
        r = run("-m", "java", "-f", "client", "-o", out.toString(), "-p", "q", empty.toString());
        assertEquals("0", r[0], r[1]);
        assertFalse(r[1].contains("Logfile.2"), r[1]);
        assertFalse(Files.exists(out.resolve("Logfile.2")));
    }
}
