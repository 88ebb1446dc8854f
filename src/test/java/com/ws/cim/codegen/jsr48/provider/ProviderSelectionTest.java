/*
 * Calls ProviderCodeGenerator directly to check where it writes files, how user templates are
 * filled, and which classes the schema and class lists select. Each generator gets a CIM class, an
 * output path ending in src/<package>, a property map, and the two parsed selection lists. A
 * MofMorph run then shows that a template that cannot compile makes the whole job fail.
 */
package com.ws.cim.codegen.jsr48.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.cim.codegen.jsr48.CodeGeneratorUtils;
import com.ws.wbem.apps.mofmorph.MofMorph;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMMethod;
import javax.cim.CIMQualifier;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sentrysoftware.wbem.sblim.cimclient.internal.cimxml.CIMXMLParserImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ProviderSelectionTest {
    /**
     * A minimal class with no qualifiers, properties or methods, which is enough to generate the
     * common files and one Impl.
     */
    private static final CIMClass THING = new CIMClass("ACME_Thing", null, new CIMQualifier<?>[0],
            new CIMClassProperty<?>[0], new CIMMethod<?>[0]);

    @TempDir
    Path mDir;

    @Test
    void eachOutputFolderGetsItsOwnFiles() throws Exception {
        for (String dir : new String[] { "a", "b" }) {
            // The path ends in src/p, so build.xml lands two levels up in a or b, and the second
            // folder still gets a full set of files.
            new ProviderCodeGenerator(THING, mDir + "/" + dir + "/src/p",
                    new HashMap<>(Map.of("company", "Acme", "package", "p")), null, null).generateCode();
            for (String file : new String[] { "build.xml", "src/p/common/BaseProvider.java",
                    "src/p/implementation/ThingImpl.java" }) {
                assertTrue(Files.isRegularFile(mDir.resolve(dir).resolve(file)), dir + "/" + file);
            }
        }
    }

    @Test
    void userTemplatesGetTheCatchPlaceholderFilledAndASourceThatFailsToCompileFailsTheJob() throws Exception {
        Path templates = Files.createDirectories(mDir.resolve("templates"));
        Files.writeString(templates.resolve("ProviderImplIF.txt"), "try {{prop_value_setters}} {catch_WBEMException} finally {}");
        // Only the constructor is called here, and it already writes ProviderImplIF.java from the
        // user template. The stripped result shows the setters placeholder became "{ }" and the
        // catch placeholder only blanks.
        new ProviderCodeGenerator(THING, mDir + "/src/p", new HashMap<>(Map.of("company", "Acme", "package", "p",
                "templates", templates.toString())), null, null);
        assertEquals("try { }   finally {}", Files.readString(mDir.resolve("src/p/common/ProviderImplIF.java")).strip());

        // The job stops before it jars the classes and removes the sources.
        Path out = mDir.resolve("out");
        // Using the same template in a full run gives exit code 1. The sources stay in place and
        // no lib folder is created.
        assertEquals(1, MofMorph.run(new String[] { "-m", "java", "-f", "provider", "-o", out.toString(), "-p",
                "company=Acme", "-p", "package=p", "-p", "templates=" + templates,
                Path.of(getClass().getResource("/widgets.xml").toURI()).toString() }));
        assertTrue(Files.isRegularFile(out.resolve("src/p/providers/WidgetProvider.java")));
        assertFalse(Files.exists(out.resolve("lib")));
    }

    @Test
    void schemaAndClassListsSelectTheClasses() throws Exception {
        // The CLASS elements of widgets.xml, each parsed into a CIMClass below.
        NodeList classes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/widgets.xml")).getElementsByTagName("CLASS");
        HashMap<String, String> args = new HashMap<>(Map.of("company", "Acme", "package", "p"));
        Path impl = mDir.resolve("src/p/implementation");
        String all = "[ManagedElementImpl.java, WidgetAlertImpl.java, WidgetImpl.java, WidgetPartImpl.java]";
        // schema list, class list (as -p schema and -p class give them), the Impl files written
        String[][] cases = { { "", "", all }, { "xy:acme", "", all }, { "XY", "acme_widget:ACME_WidgetAlert",
                "[WidgetAlertImpl.java, WidgetImpl.java]" }, { "XY", "", "[]" }, { "", "ACME_Widgets", "[]" } };
        for (String[] c : cases) {
            for (int i = 0; i < classes.getLength(); i++) {
                new ProviderCodeGenerator(CIMXMLParserImpl.parseCLASS((Element) classes.item(i)), mDir + "/src/p", args,
                        CodeGeneratorUtils.parseSelectedItems(c[0], ":"), CodeGeneratorUtils.parseSelectedItems(c[1], ":"))
                        .generateCode();
            }
            // When nothing is selected the implementation folder may not exist, and that counts as
            // an empty list.
            String[] written = Files.isDirectory(impl) ? impl.toFile().list() : new String[0];
            Arrays.sort(written);
            assertEquals(c[2], Arrays.toString(written), c[0] + " " + c[1]);
            // The Impl files are deleted, so the next case only sees what it wrote itself.
            for (String f : written) {
                Files.delete(impl.resolve(f));
            }
        }
    }
}
