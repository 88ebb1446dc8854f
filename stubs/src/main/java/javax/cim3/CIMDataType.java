// Stand-in for the CIM v3 element API (javax.cim3): the data type of a typed element.
package javax.cim3;

/**
 * A CIM v3 data type: a type code, the class or enumeration name for references, embedded
 * instances, values and enumerations, and an array flag. Codes 0 to 13 are those of javax.cim;
 * 14 is a reference, 15 (20 for a parameter) an embedded instance, 16 a class or instance value,
 * 18 an enumeration and 19 an octet string.
 */
public class CIMDataType {

    public static final int UINT8 = 0;
    public static final int SINT8 = 1;
    public static final int UINT16 = 2;
    public static final int SINT16 = 3;
    public static final int UINT32 = 4;
    public static final int SINT32 = 5;
    public static final int UINT64 = 6;
    public static final int SINT64 = 7;
    public static final int STRING = 8;
    public static final int BOOLEAN = 9;
    public static final int REAL32 = 10;
    public static final int REAL64 = 11;
    public static final int DATETIME = 12;
    public static final int CHAR16 = 13;
    public static final int REFERENCE = 14;
    public static final int ENUMERATION = 18;
    public static final int OCTETSTRING = 19;

    // MOF keywords of the codes 0 to 13
    private static final String[] NAMES = { "uint8", "sint8", "uint16", "sint16", "uint32", "sint32",
        "uint64", "sint64", "string", "boolean", "real32", "real64", "datetime", "char16" };

    public static final CIMDataType UINT8_T = new CIMDataType(UINT8, null, false);
    public static final CIMDataType UINT8_ARRAY_T = new CIMDataType(UINT8, null, true);
    public static final CIMDataType SINT8_T = new CIMDataType(SINT8, null, false);
    public static final CIMDataType SINT8_ARRAY_T = new CIMDataType(SINT8, null, true);
    public static final CIMDataType UINT16_T = new CIMDataType(UINT16, null, false);
    public static final CIMDataType UINT16_ARRAY_T = new CIMDataType(UINT16, null, true);
    public static final CIMDataType SINT16_T = new CIMDataType(SINT16, null, false);
    public static final CIMDataType SINT16_ARRAY_T = new CIMDataType(SINT16, null, true);
    public static final CIMDataType UINT32_T = new CIMDataType(UINT32, null, false);
    public static final CIMDataType UINT32_ARRAY_T = new CIMDataType(UINT32, null, true);
    public static final CIMDataType SINT32_T = new CIMDataType(SINT32, null, false);
    public static final CIMDataType SINT32_ARRAY_T = new CIMDataType(SINT32, null, true);
    public static final CIMDataType UINT64_T = new CIMDataType(UINT64, null, false);
    public static final CIMDataType UINT64_ARRAY_T = new CIMDataType(UINT64, null, true);
    public static final CIMDataType SINT64_T = new CIMDataType(SINT64, null, false);
    public static final CIMDataType SINT64_ARRAY_T = new CIMDataType(SINT64, null, true);
    public static final CIMDataType STRING_T = new CIMDataType(STRING, null, false);
    public static final CIMDataType STRING_ARRAY_T = new CIMDataType(STRING, null, true);
    public static final CIMDataType BOOLEAN_T = new CIMDataType(BOOLEAN, null, false);
    public static final CIMDataType BOOLEAN_ARRAY_T = new CIMDataType(BOOLEAN, null, true);
    public static final CIMDataType REAL32_T = new CIMDataType(REAL32, null, false);
    public static final CIMDataType REAL32_ARRAY_T = new CIMDataType(REAL32, null, true);
    public static final CIMDataType REAL64_T = new CIMDataType(REAL64, null, false);
    public static final CIMDataType REAL64_ARRAY_T = new CIMDataType(REAL64, null, true);
    public static final CIMDataType DATETIME_T = new CIMDataType(DATETIME, null, false);
    public static final CIMDataType DATETIME_ARRAY_T = new CIMDataType(DATETIME, null, true);
    public static final CIMDataType OCTETSTRING_T = new CIMDataType(OCTETSTRING, null, false);
    public static final CIMDataType OCTETSTRING_ARRAY_T = new CIMDataType(OCTETSTRING, null, true);

    private final int mType;
    private final String mName;
    private final boolean mIsArray;

    /**
     * pName names the referenced class, the embedded instance's class or the enumeration; it is
     * null for the other types.
     */
    public CIMDataType(int pType, String pName, boolean pIsArray) {
        mType = pType;
        mName = pName;
        mIsArray = pIsArray;
    }

    public int getType() {
        return mType;
    }

    public boolean isArray() {
        return mIsArray;
    }

    /**
     * Writes the type as it stands before an element name in MOF, without array brackets:
     * "uint16", "octetstring", "ACME_Widget REF", or the class or enumeration name.
     */
    @Override
    public String toString() {
        if (mType >= UINT8 && mType <= CHAR16) {
            return NAMES[mType];
        } else if (mType == OCTETSTRING) {
            return "octetstring";
        } else if (mType == REFERENCE) {
            return mName + " REF";
        }
        return mName;
    }
}
