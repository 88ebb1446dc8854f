/*
 * Runs MofMorph's JSR-48 provider format once over widgets.xml for all tests, then compiles the
 * kept implementation sources against the generated jar and loads both through one class loader.
 * runProviderJob lays out lib/wbem.jar beside a bin folder set as user.dir, which the generated
 * build.xml then refers to. The tests read generated sources from the source jar, instantiate
 * providers through provider(), and check the jars, the property keys and sample data, the
 * association navigation and the indication interface.
 */
package com.ws.cim.codegen.jsr48.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.cim.codegen.JCompiler;
import com.ws.wbem.apps.mofmorph.MofMorph;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarFile;

import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.WBEMException;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.IndicationProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.ProviderCIMOMHandle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One provider run over widgets.xml, started from a bin folder beside lib/wbem.jar as README lays it out.
 */
class ProviderCodeGeneratorTest {
    /**
     * Static, so the one folder set up in runProviderJob is shared by every test in the class.
     */
    @TempDir
    static Path mDir;
    static Path mOut;
    static URLClassLoader mLoader;

    @BeforeAll
    static void runProviderJob() throws Exception {
        // wbem.jar is the jar holding javax.cim, copied to mDir/lib. With user.dir set to mDir/bin
        // the job finds the library one folder up, beside bin.
        Path wbem = Path.of(CIMClass.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.copy(wbem, Files.createDirectories(mDir.resolve("lib")).resolve("wbem.jar"));
        System.setProperty("user.dir", Files.createDirectories(mDir.resolve("bin")).toString());
        mOut = mDir.resolve("out");
        assertEquals(0, MofMorph.run(new String[] { "-m", "java", "-f", "provider", "-o", mOut.toString(), "-p",
                "company=Acme", "-p", "package=com.acme.prov",
                Path.of(ProviderCodeGeneratorTest.class.getResource("/widgets.xml").toURI()).toString() }));
        // The implementations compile against the generated jar, as build.xml does it.
        Path jar = mOut.resolve("lib/WSCodeGen.jar");
        Path impl = mDir.resolve("impl");
        assertTrue(new JCompiler(new String[] { "-sourcepath", mOut.resolve("src").toString(), "-d", impl.toString(),
                "-classpath", jar + File.pathSeparator + wbem }).compile());
        // The loader searches the generated jar before the compiled implementations. The test
        // loader is its parent, so the javax.wbem provider interfaces match the ones used here.
        mLoader = new URLClassLoader(new URL[] { jar.toUri().toURL(), impl.toUri().toURL() },
                ProviderCodeGeneratorTest.class.getClassLoader());
    }

    /**
     * Generated sources are read from WSCodeGenSrc.jar, since the job removes them from the src
     * folder.
     */
    private static String source(String name) throws Exception {
        try (JarFile src = new JarFile(mOut.resolve("lib/WSCodeGenSrc.jar").toFile())) {
            return new String(src.getInputStream(src.getEntry("com/acme/prov/" + name + ".java")).readAllBytes());
        }
    }

    /**
     * Every generated provider is loaded as an InstanceProvider and initialized with an empty
     * CIMOM handle before use.
     */
    private static Object provider(String name) throws Exception {
        InstanceProvider p = (InstanceProvider) mLoader.loadClass("com.acme.prov.providers." + name + "Provider")
                .getConstructor().newInstance();
        p.initialize(new ProviderCIMOMHandle() {
        });
        return p;
    }

    @Test
    void providerJobJarsTheCodeAndKeepsTheImplementations() throws Exception {
        try (JarFile jar = new JarFile(mOut.resolve("lib/WSCodeGen.jar").toFile())) {
            for (String c : new String[] { "common/BaseProvider", "common/ImplementationRegistry", "data/WidgetData",
                    "providers/WidgetAlertProvider", "abstractImpl/WidgetPartAbstractImpl", "schema/WidgetConstants" }) {
                assertTrue(null != jar.getEntry("com/acme/prov/" + c + ".class"), c);
            }
            // The implementation classes are not put in the jar. They are compiled separately from
            // src in runProviderJob.
            assertTrue(null == jar.getEntry("com/acme/prov/implementation/WidgetImpl.class"));
        }
        assertTrue(source("providers/ManagedElementProvider").contains("class ManagedElementProvider"));
        // Only the implementation folder is left in src, and no bin folder remains.
        try (var files = Files.list(mOut.resolve("src/com/acme/prov"))) {
            assertEquals("[implementation]", Arrays.toString(files.map(p -> p.getFileName().toString()).toArray()));
        }
        assertFalse(Files.exists(mOut.resolve("bin")));
        String build = Files.readString(mOut.resolve("build.xml"));
        // build.xml names the library folder beside bin and the jar it built, both as absolute
        // paths.
        assertTrue(build.contains("<fileset dir=\"" + mDir + "/lib\"") && build.contains(mOut + "/lib/WSCodeGen.jar"), build);
    }

    @Test
    void keyAndNonKeyPropertiesGetTheirFlagsAndSampleValues() throws Exception {
        // getProperties is static. Key properties come first, then the others in alphabetical
        // order, so index 4 is Labels, a string array.
        CIMProperty<?>[] props = (CIMProperty<?>[]) mLoader.loadClass("com.acme.prov.providers.WidgetProvider")
                .getMethod("getProperties").invoke(null);
        assertEquals("[InstanceID true, Name true, Enabled false, Installed false, Labels false, OldName false,"
                + " Speed false, Status false]", Arrays.toString(Arrays.stream(props)
                        .map(p -> p.getName() + " " + p.isKey()).toArray()));
        assertEquals(CIMDataType.STRING_ARRAY_T, props[4].getDataType());
        assertTrue(source("providers/WidgetAlertProvider").contains("// The class has no key properties."));

        CIMObjectPath widgets = new CIMObjectPath("http", "host", "5988", "root/acme", "ACME_Widget", null);
        InstanceProvider widget = (InstanceProvider) provider("Widget");
        // The first sample instance has InstanceID "ACME_Widget:0001" and Name set to the class
        // name. Speed gets no sample value, so it reads null.
        CIMInstance w = widget.enumerateInstances(widgets)[0];
        assertEquals("http://host:5988/root/acme:ACME_Widget.InstanceID=\"ACME_Widget:0001\",Name=\"ACME_Widget\"",
                w.getObjectPath().toString());
        assertEquals("[2, true, null]", Arrays.toString(new Object[] { w.getPropertyValue("Status"),
                w.getPropertyValue("Enabled"), w.getPropertyValue("Speed") }));
        // Looking the instance up by its own path returns an equal instance.
        assertEquals(w, widget.getInstance(w.getObjectPath()));
        // Installed is typed as an interval, so its setter takes CIMDateTimeInterval.
        assertTrue(source("data/WidgetData").contains("setInstalled(CIMDateTimeInterval pValue)"));
    }

    @Test
    void associationJoinsTwoEndsOfOneClass() throws Exception {
        CIMProperty<?>[] props = (CIMProperty<?>[]) mLoader.loadClass("com.acme.prov.providers.WidgetPartProvider")
                .getMethod("getProperties").invoke(null);
        // Both ends are Widget references and both are keys.
        assertEquals("[ACME_Widget ref Part true, ACME_Widget ref Whole true]", Arrays.toString(Arrays.stream(props)
                .map(p -> p.getDataType() + " " + p.getName() + " " + p.isKey()).toArray()));
        // Both ends are Widgets: the second end's variables get a 2.
        assertTrue(Files.readString(mOut.resolve("src/com/acme/prov/implementation/WidgetPartImpl.java"))
                .contains("data.setPart(instWidget[0].getObjectPath());\n\t\tdata.setWhole(instWidget2[0].getObjectPath());"));

        CIMObjectPath parts = new CIMObjectPath("http", "host", "5988", "root/acme", "ACME_WidgetPart", null);
        InstanceProvider part = (InstanceProvider) provider("WidgetPart");
        CIMInstance p = part.enumerateInstances(parts)[0];
        CIMObjectPath w = (CIMObjectPath) p.getPropertyValue("Part");
        assertEquals("ACME_Widget:0001", w.getKeyValue("InstanceID"));
        // Both ends of the sample instance point to the same Widget.
        assertEquals(p.getPropertyValue("Whole"), w);
        AssociatorProvider assoc = (AssociatorProvider) part;
        // Navigating from that Widget with result role Whole yields it once. References whose
        // object is the association path itself yield nothing.
        assertArrayEquals(new CIMObjectPath[] { w }, assoc.associatorNames(parts, w, "Whole"));
        assertEquals(0, assoc.references(parts, parts, null).length);
    }

    @Test
    void onlyTheIndicationProviderImplementsIndicationProvider() throws Exception {
        Object alert = provider("WidgetAlert");
        assertTrue(alert instanceof IndicationProvider);
        // The generated filter methods are present but throw CIM_ERR_NOT_SUPPORTED. The plain
        // Widget provider does not implement the interface.
        assertEquals(WBEMException.CIM_ERR_NOT_SUPPORTED, assertThrows(WBEMException.class,
                () -> ((IndicationProvider) alert).activateFilter(null, null, null, null, null, null)).getID());
        assertFalse(provider("Widget") instanceof IndicationProvider);
        String src = source("providers/WidgetAlertProvider");
        for (String m : new String[] { "activateFilter", "authorizeFilter", "deActivateFilter" }) {
            assertTrue(src.contains("public void " + m + "(CIMInstance pFilter, "), m);
        }
    }
}
