package com.ws.cim.codegen.java;

/**
 * This class is used to encapsulate a constant of a given Java document: a data member that is
 * always static and final. Code generation output from instance of this object is formatted like
 * that of {@link JavaDataMember}.
 */
public class JavaDataConstant extends JavaDataMember {

    /**
     * Constructs a <code>JavaDataConstant</code> instance that backs the constant that will be
     * generated for the given Java document.
     */
    public JavaDataConstant(String comment, JavaCodeWriterConstants.TYPE type, String dataType, String name,
            Object value) {
        super(comment, type, true, true, dataType, name, value);
    }
}
