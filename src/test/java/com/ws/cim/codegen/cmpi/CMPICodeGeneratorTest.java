/*
 * Drives MofMorph in C mode with the CMPI format over the widgets.xml resource and checks the
 * generated C providers. run swaps System.out for a buffer, passes the fixed mode, format and
 * output options plus any extra arguments, and requires exit code 0. The tests check which files
 * are left in the output folder, the CMPI functions and property calls in each provider, and that
 * setFormat accepts only the exact name "CMPI".
 */
package com.ws.cim.codegen.cmpi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.cim.codegen.CMapping;
import com.ws.wbem.apps.mofmorph.MofMorph;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CMPICodeGeneratorTest {
    @TempDir
    Path mDir;

    /** Runs MofMorph -m c -f CMPI over widgets.xml into mDir; returns what it printed. */
    private String run(String... extra) throws Exception {
        // System.out is captured and then restored in finally, so a failing run cannot leave later
        // tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            // The fixed options come first, then the caller's extras (the XML path, or "-p q"
            // before it).
            String[] args = Stream.concat(Stream.of("-m", "c", "-f", "CMPI", "-o", mDir.toString()),
                    Stream.of(extra)).toArray(String[]::new);
            assertEquals(0, MofMorph.run(args));
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void cmpiJobWritesAProviderForEachConcreteClass() throws Exception {
        String xml = Path.of(getClass().getResource("/widgets.xml").toURI()).toString();
        // A file already in the output folder before the run: the default run prints its name and
        // removes it, as the file list below shows.
        Files.writeString(mDir.resolve("Logfile.1"), "");
        assertTrue(run(xml).contains("Logfile.1"));
        try (Stream<Path> files = Files.list(mDir)) {
            // After the run only the two provider sources remain, one per generated class, and
            // Logfile.1 is gone.
            assertEquals("[ACME_WidgetPartProvider.c, ACME_WidgetProvider.c]",
                    files.map(p -> p.getFileName().toString()).sorted().toList().toString());
        }

        String widget = Files.readString(mDir.resolve("ACME_WidgetProvider.c"));
        // Each of the nine instance and method entry points must be defined with the provider's
        // name as its prefix.
        for (String fn : new String[] { "Cleanup", "EnumInstanceNames", "EnumInstances", "GetInstance",
                "CreateInstance", "ModifyInstance", "DeleteInstance", "ExecQuery", "InvokeMethod" }) {
            assertTrue(widget.contains("CMPIStatus ACME_WidgetProvider" + fn + "("), fn);
        }
        // Key properties go through CMAddKey and the others through CMSetProperty, each with the
        // CMPI type of its CIM type, for example uint16 for Status and stringA for the Labels
        // array. The method dispatch reads Start's arguments.
        for (String part : new String[] { "CMAddKey(op, \"InstanceID\", &w->InstanceID, CMPI_string);",
                "CMAddKey(op, \"Name\", &w->Name, CMPI_string);",
                "CMSetProperty(ci, \"Status\", &w->Status, CMPI_uint16);",
                "CMSetProperty(ci, \"Speed\", &w->Speed, CMPI_uint32);",
                "CMSetProperty(ci, \"Enabled\", &w->Enabled, CMPI_boolean);",
                "CMSetProperty(ci, \"Installed\", &w->Installed, CMPI_dateTime);",
                "CMSetProperty(ci, \"Labels\", &w->Labels, CMPI_stringA);",
                "CMSetProperty(ci, \"OldName\", &w->OldName, CMPI_string);",
                "strcasecmp(method, \"Start\")", "Delay = d.value.uint16;", "Targets = d.value.array;",
                "strcasecmp(method, \"Stop\")", "CMReturnData(rslt, &result, CMPI_uint32);",
                "CMInstanceMIStub(ACME_WidgetProvider, ACME_WidgetProvider, _broker, CMNoHook)",
                "CMMethodMIStub(ACME_WidgetProvider, ACME_WidgetProvider, _broker, CMNoHook)" }) {
            assertTrue(widget.contains(part), part);
        }
        // Widget is not an association, so no association stub is generated.
        assertFalse(widget.contains("CMAssociationMIStub"));

        // In the association provider each end is a CMPI_ref key. Associator lookup matches the
        // object path against one end and returns the other, with optional role and resultRole
        // filters.
        String assoc = Files.readString(mDir.resolve("ACME_WidgetPartProvider.c"));
        for (String part : new String[] { "CMAddKey(op, \"Part\", &w->Part, CMPI_ref);",
                "if (samePath(w->Part, op) && (role == NULL || strcasecmp(role, \"Part\") == 0)"
                        + " && (resultRole == NULL || strcasecmp(resultRole, \"Whole\") == 0))\n\t\t{\n\t\treturn w->Whole;",
                "if (samePath(w->Whole, op) && (role == NULL || strcasecmp(role, \"Whole\") == 0)"
                        + " && (resultRole == NULL || strcasecmp(resultRole, \"Part\") == 0))\n\t\t{\n\t\treturn w->Part;",
                "CMPIStatus ACME_WidgetPartProviderAssociators(", "CMPIStatus ACME_WidgetPartProviderAssociatorNames(",
                "CMPIStatus ACME_WidgetPartProviderReferences(", "CMPIStatus ACME_WidgetPartProviderReferenceNames(",
                "CMAssociationMIStub(ACME_WidgetPartProvider, ACME_WidgetPartProvider, _broker, CMNoHook)" }) {
            assertTrue(assoc.contains(part), part);
        }
        assertFalse(assoc.contains("CMMethodMIStub"));

        // q removes the temp files without listing them.
        Files.writeString(mDir.resolve("store.db"), "");
        // With "-p q" the temporary file is still removed, but its name is not printed.
        assertFalse(run("-p", "q", xml).contains("store.db"));
        assertFalse(Files.exists(mDir.resolve("store.db")));
    }

    @Test
    void setFormatAcceptsOnlyCMPI() {
        CMapping mapping = new CMapping();
        mapping.setFormat("CMPI");
        assertEquals("Invalid Format",
                assertThrows(IllegalArgumentException.class, () -> mapping.setFormat("cmpi")).getMessage());
    }
}
