/*
 * Generates JSR-48 client classes from widgets.xml with MofMorph's "client" format, compiles them,
 * and uses them through reflection in a separate class loader. runClient turns each property into
 * a "-p" pair and captures System.err, returning the exit code and the error text. The tests check
 * the generated constants, the setters and getters over a wrapped CIMInstance, the method calls
 * made through a proxy WBEMClient, and that the package and company properties are required.
 */
package com.ws.cim.codegen.jsr48.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.cim.codegen.JCompiler;
import com.ws.wbem.apps.mofmorph.MofMorph;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.cim.CIMArgument;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.wbem.client.WBEMClient;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientCodeGeneratorTest {
    @TempDir
    Path mDir;

    /** Runs the java client format on widgets.xml; returns the exit code and what went to stderr. */
    private String[] runClient(String... props) throws Exception {
        // The source file comes last, after the mode, format, output folder and every "-p" pair.
        List<String> args = new ArrayList<>(List.of("-m", "java", "-f", "client", "-o", mDir.resolve("out").toString()));
        for (String prop : props) {
            args.add("-p");
            args.add(prop);
        }
        args.add(Paths.get(getClass().getResource("/widgets.xml").toURI()).toString());
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.err is captured for the error message and restored in finally.
        System.setErr(new PrintStream(buffer, true));
        try {
            return new String[] { Integer.toString(MofMorph.run(args.toArray(new String[0]))), buffer.toString() };
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void clientSourcesCompileAndWrapAnInstance() throws Exception {
        String[] r = runClient("company=Acme", "package=com.acme");
        assertEquals("0", r[0], r[1]);
        Path bin = mDir.resolve("bin");
        // The sources compile against the jar that holds javax.cim, found through CIMInstance's
        // code source.
        assertTrue(new JCompiler(new String[] { "-sourcepath", mDir.resolve("out/src").toString(), "-d",
                bin.toString(), "-classpath", Paths.get(CIMInstance.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .toString() }).compile());
        // The parent is this test's loader, so the generated classes share the javax.cim and
        // javax.wbem types used here and casts between them work.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { bin.toUri().toURL() }, getClass().getClassLoader())) {
            // The association's constants name the class at its ends once.
            Class<?> part = loader.loadClass("com.acme.schema.WidgetPartConstants");
            assertEquals("ACME_WidgetPart", part.getField("CCN_WIDGETPART").get(null));
            assertEquals("ACME_Widget", part.getField("CCN_WIDGET").get(null));
            assertEquals("Whole", part.getField("CPN_WHOLE").get(null));

            Class<?> widget = loader.loadClass("com.acme.client.Widget");
            // The wrapped instance starts with no properties, so the setters below must add them.
            Object w = widget.getConstructor(CIMInstance.class).newInstance(new CIMInstance(
                    new CIMObjectPath(null, null, null, "root/acme", "ACME_Widget", null), new CIMProperty<?>[0]));
            // Setting Name twice must replace the first value, not add a second property. That is
            // why the count is 2 (Name and Status) and Name reads back as w2.
            widget.getMethod("setName", String.class).invoke(w, "w1");
            widget.getMethod("setStatus", UnsignedInteger16.class).invoke(w, new UnsignedInteger16(2));
            widget.getMethod("setName", String.class).invoke(w, "w2");
            assertEquals("w2", widget.getMethod("getName").invoke(w));
            CIMInstance inst = (CIMInstance) widget.getMethod("getInstance").invoke(w);
            assertEquals(2, inst.getPropertyCount());
            assertTrue(inst.getProperty("Name").isKey());
            assertEquals(new UnsignedInteger16(2), inst.getPropertyValue("Status"));

            // The proxy handles every call the same way. It records argument 1 (the method name)
            // and each CIMArgument in argument 2 as "name=value", then returns 7.
            List<Object> calls = new ArrayList<>();
            WBEMClient client = (WBEMClient) Proxy.newProxyInstance(loader, new Class<?>[] { WBEMClient.class },
                    (proxy, method, a) -> {
                        calls.add(a[1]);
                        for (CIMArgument<?> arg : (CIMArgument<?>[]) a[2]) {
                            calls.add(arg.getName() + "=" + arg.getValue());
                        }
                        return new UnsignedInteger32(7);
                    });
            // start passes its result through, and a null Targets array reaches the call as a null
            // value.
            assertEquals(new UnsignedInteger32(7), widget.getMethod("start", WBEMClient.class, UnsignedInteger16.class,
                    String[].class).invoke(w, client, new UnsignedInteger16(5), null));
            widget.getMethod("stop", WBEMClient.class).invoke(w, client);
            assertEquals("[Start, Delay=5, Targets=null, Stop]", calls.toString());
        }
    }

    @Test
    void packageAndCompanyAreRequired() throws Exception {
        // Without a package the run exits with code 1. An empty company value is rejected the same
        // way as a missing one.
        String[] r = runClient("company=Acme");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("A package name is required"), r[1]);
        r = runClient("package=com.acme", "company=");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("A company name is required"), r[1]);
    }
}
