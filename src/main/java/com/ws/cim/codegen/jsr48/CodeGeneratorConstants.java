package com.ws.cim.codegen.jsr48;

/**
 * Constant values shared by the code generators.
 */
public class CodeGeneratorConstants {

    /**
     * The Java type name for each CIM data type, indexed by the javax.cim.CIMDataType type code
     * (UINT8 = 0 ... CLASS = 17). Type 16 (NULL) has no Java type.
     */
    public static final String[] DATATYPE = { "UnsignedInteger8", "Byte", "UnsignedInteger16", "Short",
            "UnsignedInteger32", "Integer", "UnsignedInteger64", "Long", "String", "Boolean", "Float", "Double",
            "CIMDateTime", "Character", "CIMObjectPath", "CIMInstance", "Object", "CIMClass" };
}
