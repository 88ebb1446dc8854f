package com.ws.cim3.utilities;

import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.cim.UnsignedInteger8;
import javax.cim3.CIMDataType;

/**
 * Helpers for building javax.cim3 elements.
 */
public class CIMUtilities {

    /**
     * Turns a string, such as a ValueMap entry, into a value of the given type, using the Java
     * classes javax.cim uses for property values: "2" as uint16 gives UnsignedInteger16 2.
     * Strings, datetimes and the other types keep the string. A number that does not parse
     * throws NumberFormatException.
     */
    public static Object convertStringToProperType(CIMDataType type, String value) {
        switch (type.getType()) {
            case CIMDataType.UINT8:
                return new UnsignedInteger8(value);
            case CIMDataType.SINT8:
                return Byte.valueOf(value);
            case CIMDataType.UINT16:
                return new UnsignedInteger16(value);
            case CIMDataType.SINT16:
                return Short.valueOf(value);
            case CIMDataType.UINT32:
                return new UnsignedInteger32(value);
            case CIMDataType.SINT32:
                return Integer.valueOf(value);
            case CIMDataType.UINT64:
                return new UnsignedInteger64(value);
            case CIMDataType.SINT64:
                return Long.valueOf(value);
            case CIMDataType.BOOLEAN:
                return Boolean.valueOf(value);
            case CIMDataType.REAL32:
                return Float.valueOf(value);
            case CIMDataType.REAL64:
                return Double.valueOf(value);
            default:
                return value;
        }
    }
}
