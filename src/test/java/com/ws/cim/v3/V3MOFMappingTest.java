/*
 * Runs MofMorph's v3 mapping over XML test resources into a temporary folder and compares the MOF
 * it writes, text for text. The run helper builds the command line, asserts a zero exit code and
 * returns the include file cim_schema.mof, and read then fetches each per-class file from the same
 * folder. Expected include text is built by includes so that path separators match the platform.
 */
package com.ws.cim.v3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.wbem.apps.mofmorph.MofMorph;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CIM v3 MOF job (-m v3) run through MofMorph, checked on the MOF files it writes.
 */
class V3MOFMappingTest {

    @TempDir
    Path mOut;

    private String run(String input, String... options) throws Exception {
        // Each extra option is passed as its own -p pair, so run("/widgets.xml", "d", "p") yields
        // -p d -p p ahead of the input path.
        List<String> args = new ArrayList<>(Arrays.asList("-m", "v3", "-o", mOut.toString()));
        for (String option : options) {
            args.add("-p");
            args.add(option);
        }
        // The resource URL goes through a URI to a File so that escaped characters in the path are
        // decoded before MofMorph sees it.
        args.add(new File(getClass().getResource(input).toURI()).getPath());
        assertEquals(0, MofMorph.run(args.toArray(new String[0])));
        return read("cim_schema.mof");
    }

    private String read(String name) throws Exception {
        return Files.readString(mOut.resolve(name));
    }

    private static String includes(String... files) {
        StringBuilder sb = new StringBuilder();
        for (String file : files) {
            sb.append("#pragma include(\"").append(file.replace("/", File.separator)).append("\")\n");
        }
        return sb.toString();
    }

    @Test
    void writesOneMofPerClassAndTheIncludeFile() throws Exception {
        assertEquals(includes("Qualifiers.mof", "ACME_ManagedElement.mof", "ACME_Widget.mof",
                "ACME_WidgetPart.mof", "ACME_WidgetAlert.mof"), run("/widgets.xml"));
        assertEquals("[Abstract, PackagePath(\"ACME::Core\")]\nclass ACME_ManagedElement {\n"
                + "    [OCL{\"Caption.size <= 64\"}]\n    string Caption;\n};\n", read("ACME_ManagedElement.mof"));
        // The range 3..15 gives no entry, the default 2 becomes its entry name, the deprecated
        // OldName is left out.
        assertEquals("[Description(\"A widget.\"), PackagePath(\"ACME::Device::Widgets\"), Version(\"2.8.0\")]\n"
                + "class ACME_Widget : ACME_ManagedElement {\n"
                + "    [Description(\"Current status.\")]\n"
                + "    enumeration StatusEnum : uint16 {\n        Unknown = 0,\n        In_Service__OK_ = 2\n    };\n\n"
                + "    enumeration StartEnum : uint32 {\n        Completed = 0,\n        Failed = 1\n    };\n\n"
                + "    boolean Enabled = true;\n\n    datetime Installed;\n\n    [Key]\n    string InstanceID;\n\n"
                + "    string Labels[];\n\n    string Name;\n\n"
                + "    [OCL{\"Speed <= 1000\"}, PUnit(\"bit / second\")]\n    uint32 Speed;\n\n"
                + "    [Description(\"Current status.\")]\n    StatusEnum Status = In_Service__OK_;\n\n"
                + "    StartEnum Start(\n        [In] uint16 Delay,\n        [In] string Targets[]);\n\n"
                + "    uint32 Stop();\n};\n", read("ACME_Widget.mof"));
        // Associations and structures are written with their own keywords in place of class.
        assertEquals("association ACME_WidgetPart {\n    ACME_Widget REF Part;\n\n    ACME_Widget REF Whole;\n};\n",
                read("ACME_WidgetPart.mof"));
        assertEquals("structure ACME_WidgetAlert {\n    string Message;\n\n    uint16 Severity;\n};\n",
                read("ACME_WidgetAlert.mof"));
    }

    @Test
    void optionsKeepDeprecatedUsePackageFoldersSetVersionAndFilterSchemas() throws Exception {
        // Option d keeps the deprecated OldName, p puts ACME_ManagedElement under Core and
        // ACME_Widget under Device, and v=2.51 replaces the Version value, while the association
        // and the structure stay at the top of the output folder.
        assertEquals(includes("Qualifiers.mof", "Core/ACME_ManagedElement.mof", "Device/ACME_Widget.mof",
                "ACME_WidgetPart.mof", "ACME_WidgetAlert.mof"), run("/widgets.xml", "d", "p", "v=2.51"));
        String widget = read("Device/ACME_Widget.mof");
        assertTrue(widget.contains("Version(\"2.51\")]\n"), widget);
        assertTrue(widget.contains("    [Deprecated{\"ACME_Widget.Name\"}]\n    string OldName;\n"), widget);
        assertTrue(Files.isRegularFile(mOut.resolve("Core/ACME_ManagedElement.mof")));

        // Reassigning mOut points both run and read at a fresh subfolder, so the filtered run's
        // files are counted apart from the first run's.
        Path other = mOut.resolve("filtered");
        mOut = other;
        // With the filter f=XYZ, ACME the include file lists only Qualifiers.mof and the subfolder
        // ends up holding a single entry.
        assertEquals(includes("Qualifiers.mof"), run("/widgets.xml", "f=XYZ, ACME"));
        assertEquals(1, other.toFile().list().length);
    }

    @Test
    void deprecatedClassesEmbeddedInstancesValueMapOnlyAndBounds() throws Exception {
        assertEquals(includes("Qualifiers.mof", "PRS_Thing.mof"), run("/v3/things.xml"));
        // Besides being left out of the include list, PRS_Old gets no MOF file of its own.
        assertFalse(Files.exists(mOut.resolve("PRS_Old.mof")));
        // Embedded instances without a value are typed by the qualifier's class; a ValueMap
        // without Values gives entries without values, Values without ValueMap numbers them from
        // 0; a parameter's enumeration is named after its method too where a property has the
        // name; MinValue gives OCL; unknown Units stay.
        assertEquals("class PRS_Thing {\n    enumeration ColorEnum : uint16 {\n        Red = 0,\n        Green = 1\n    };\n\n"
                + "    enumeration ModeEnum : string {\n        Fast,\n        Slow\n    };\n\n"
                + "    enumeration Apply_ModeEnum : string {\n        Up\n    };\n\n"
                + "    ColorEnum Color;\n\n    PRS_Kid Kids[];\n\n    ModeEnum Mode;\n\n"
                + "    [OCL{\"Ratio >= 0\"}, PUnit(\"Watts\")]\n    real32 Ratio;\n\n"
                + "    uint32 Apply(\n        Apply_ModeEnum Mode,\n        PRS_Kid Setting);\n};\n", read("PRS_Thing.mof"));
    }
}
