/*
 * Checks that when the provider generator cannot load its implementation template, generating code
 * for a class fails with the template error and leaves no data or implementation folder in the
 * output directory.
 */
package com.ws.cim.codegen.jsr48.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMMethod;
import javax.cim.CIMQualifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProviderTemplateTest {
    @TempDir
    Path mDir;

    @Test
    void aMissingTemplateStopsTheClassWithItsError() throws Exception {
        // An anonymous subclass returns null only for ImplTemplate.txt and loads every other
        // template normally, so the failure is confined to that one template.
        ProviderCodeGenerator generator = new ProviderCodeGenerator(new CIMClass("ACME_Thing", null,
                new CIMQualifier<?>[0], new CIMClassProperty<?>[0], new CIMMethod<?>[0]), mDir + "/src/p",
                new HashMap<>(Map.of("company", "Acme", "package", "p")), null, null) {
            @Override
            protected String getTemplate(String dir, String name) throws Exception {
                // As if the template were not on the class path.
                return "ImplTemplate.txt".equals(name) ? null : super.getTemplate(dir, name);
            }
        };
        assertEquals("Error: Could not read the Template. Please verify location and filename",
                assertThrows(Exception.class, generator::generateCode).getMessage());
        // Both folders under src/p must be absent, so nothing is written for the class before the
        // error stops it.
        assertFalse(Files.exists(mDir.resolve("src/p/data")));
        assertFalse(Files.exists(mDir.resolve("src/p/implementation")));
    }
}
