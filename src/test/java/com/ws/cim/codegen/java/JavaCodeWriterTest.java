/*
 * Checks the exact Java source that JavaCodeWriter produces from a generator's import, constant,
 * member and method lists. The generator's abstract hooks are left empty, so only the entries the
 * test adds directly are written. The test compares the output after the "package" line against a
 * full expected text, checks the file header and ampersand handling, then writes the file and
 * compares it with toString.
 */
package com.ws.cim.codegen.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.cim.codegen.java.JavaCodeWriterConstants.TYPE;
import com.ws.cim.codegen.jsr48.AbstractCodeGenerator;
import com.ws.cim.codegen.jsr48.JavaArgument;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaCodeWriterTest {
    @TempDir
    Path mDir;

    @Test
    void writesImportsJavadocsModifiersArgumentsAndThrows() throws Exception {
        // The hooks do nothing, so only the lists filled in below reach the writer.
        AbstractCodeGenerator generator = new AbstractCodeGenerator() {
            public void setImports() {
            }

            public void setMethods() {
            }

            public void setDataMembers() {
            }

            public void setConstants() {
            }
        };
        // CIMInstance is added twice but written once, and the imports come out sorted: java.util
        // before javax.cim.
        generator.setImports("javax.cim.CIMInstance");
        generator.setImports("java.util.List");
        generator.setImports("javax.cim.CIMInstance");
        // A comment longer than one line is wrapped near eighty columns, with the tab indent
        // included.
        generator.mDataConstants.add(new JavaDataConstant("The largest number of widgets that one rack holds, counted"
                + " over all its shelves.", TYPE.PUBLIC, "int", "MAX", 12));
        // A null Javadoc and an empty one both produce no comment block. The true, true flags on
        // COUNT give "static final".
        generator.mDataMembers.add(new JavaDataMember(null, TYPE.PROTECTED, false, false, "List<String>", "mNames", null));
        generator.mDataMembers.add(new JavaDataMember("", TYPE.PRIVATE, true, true, "int", "COUNT", 0));
        // The "\n" splits the Javadoc into two lines, and the trailing space after "Makes one." is
        // dropped. A null return type makes this a constructor named Rack, and the final variable
        // and the body text go inside it.
        generator.mMethods.add(new JavaMethod("Makes one. \n@param pName its name", TYPE.PUBLIC, false, null, "Rack",
                new ArrayList<>(List.of(new JavaArgument(true, "pName", "String"))), null,
                new JavaMethodBody(new ArrayList<>(List.of(new JavaMethodVariable(true, "int", "size", 3))),
                        new ArrayList<>(List.of("\n\t\tmNames = null;"))).toString()));
        // The flag true adds "static", and the exceptions are joined with ", " after "throws".
        generator.mMethods.add(new JavaMethod(null, TYPE.PROTECTED, true, "int", "count",
                new ArrayList<>(List.of(new JavaArgument(false, "pNames", "String[]"),
                        new JavaArgument(false, "pMax", "int"))),
                new ArrayList<>(List.of("java.io.IOException", "javax.wbem.WBEMException")), "\n\t\treturn pMax;"));
        // DEFAULT adds no modifier. A null argument list gives "()" and a null body gives empty
        // braces.
        generator.mMethods.add(new JavaMethod("", TYPE.DEFAULT, false, "void", "clear", null, new ArrayList<>(), null));

        JavaCodeWriter writer = new JavaCodeWriter(generator, "com.acme", "Rack", "A rack holding widgets; this"
                + " comment wraps at eighty characters, with no indentation at all.", "ACME_Rack");
        String expected = "package com.acme;\n\n"
                + "import java.util.List;\n"
                + "import javax.cim.CIMInstance;\n\n"
                + "/**\n"
                + " * A rack holding widgets; this comment wraps at eighty characters, with no\n"
                + " * indentation at all.\n"
                + " */\n"
                + "public class Rack {\n\n"
                + "\t/**\n"
                + "\t * The largest number of widgets that one rack holds, counted over all\n"
                + "\t * its shelves.\n"
                + "\t */\n"
                + "\tpublic static final int MAX = 12;\n\n"
                + "\tprotected List<String> mNames;\n\n"
                + "\tprivate static final int COUNT = 0;\n\n"
                + "\t/**\n"
                + "\t * Makes one.\n"
                + "\t * @param pName its name\n"
                + "\t */\n"
                + "\tpublic Rack(final String pName) {\n"
                + "\t\tfinal int size = 3;\n\n"
                + "\t\tmNames = null;\n"
                + "\t}\n\n"
                + "\tprotected static int count(String[] pNames, int pMax)"
                + " throws java.io.IOException, javax.wbem.WBEMException {\n"
                + "\t\treturn pMax;\n"
                + "\t}\n\n"
                + "\tvoid clear() {\n"
                + "\t}\n"
                + "}\n";
        // Line separators are normalized to "\n", so the expected text holds on every platform.
        String text = writer.toString().replace(System.lineSeparator(), "\n");
        // The text before "package" is a file header, checked separately next.
        assertEquals(expected, text.substring(text.indexOf("package")));
        assertTrue(text.startsWith("/*\n * Rack.java\n"), text);
        // Ampersands in the class comment are written through unchanged.
        assertTrue(new JavaCodeWriter(generator, "com.acme", "Rack", "Fish & chips &", "ACME_Rack").toString()
                .contains(" * Fish & chips &"));

        // write places Rack.java in the given folder and returns that file, whose content equals
        // toString.
        File file = writer.write(mDir.resolve("com/acme").toString());
        assertEquals(mDir.resolve("com/acme/Rack.java").toFile(), file);
        assertEquals(writer.toString(), Files.readString(file.toPath()));
    }
}
