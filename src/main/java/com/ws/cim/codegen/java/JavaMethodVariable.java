package com.ws.cim.codegen.java;

/**
 * This class is used to encapsulate a local variable declared within a method body of a given
 * Java document.
 */
public class JavaMethodVariable extends JavaDataMember {

    /**
     * Constructs a <code>JavaMethodVariable</code> instance that backs the local variable that will
     * be generated for the given Java document.
     */
    public JavaMethodVariable(boolean isFinal, String dataType, String name, Object value) {
        // The comment and access type are fixed. toString below ignores both, and also ignores the
        // enum flag.
        super(JavaCodeWriterConstants.DEFAULT, JavaCodeWriterConstants.TYPE.PRIVATE, isFinal, false, dataType, name, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String finalStr = "";
        if (super.isFinal()) {
            finalStr = JavaCodeWriterConstants.FINAL + JavaCodeWriterConstants.SPACE;
        }
        String valueStr = "";
        if (super.getValue() != null) {
            valueStr = JavaCodeWriterConstants.SPACE + JavaCodeWriterConstants.EQUAL + JavaCodeWriterConstants.SPACE + super.getValue().toString();
        }
        // There are always two tabs of indent, and lineBreak counts them toward its 80-character
        // limit.
        sb.append(JavaCodeWriterConstants.lineBreak(JavaCodeWriterConstants.TAB + JavaCodeWriterConstants.TAB + finalStr + super.getDataType() + JavaCodeWriterConstants.SPACE + super.getName() + valueStr + JavaCodeWriterConstants.SEMICOLON));
        return sb.toString();
    }
}
