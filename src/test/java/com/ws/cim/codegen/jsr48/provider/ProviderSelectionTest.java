package com.ws.cim.codegen.jsr48.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ws.cim.codegen.jsr48.CodeGeneratorUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sentrysoftware.wbem.sblim.cimclient.internal.cimxml.CIMXMLParserImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ProviderSelectionTest {
    @TempDir
    Path mDir;

    @Test
    void schemaAndClassListsSelectTheClasses() throws Exception {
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
            String[] written = Files.isDirectory(impl) ? impl.toFile().list() : new String[0];
            Arrays.sort(written);
            assertEquals(c[2], Arrays.toString(written), c[0] + " " + c[1]);
            for (String f : written) {
                Files.delete(impl.resolve(f));
            }
        }
    }
}
