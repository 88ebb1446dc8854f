package com.ws.cim.codegen.jsr48.constants;

import javax.cim.CIMClass;

public class ConstantsCodeGenerator {
    public ConstantsCodeGenerator(CIMClass cimClass, String dir, String company, String unused, String packageName) {
    }

    public void generateCode() throws Exception {
        throw new UnsupportedOperationException();
    }
}
