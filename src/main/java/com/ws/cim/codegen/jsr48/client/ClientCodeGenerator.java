package com.ws.cim.codegen.jsr48.client;

import javax.cim.CIMClass;

public class ClientCodeGenerator {
    public ClientCodeGenerator(CIMClass cimClass, String dir, String packageName) {
    }

    public void generateCode() throws Exception {
        throw new UnsupportedOperationException();
    }
}
