// Stand-in for the CIM v3 element API (javax.cim3): the base of every named element.
package javax.cim3;

/**
 * A named CIM v3 element. The helpers write the parts that several elements share as CIM v3 MOF
 * (DSP0221 3.0).
 */
public abstract class CIMElement {

    private final String mName;

    protected CIMElement(String pName) {
        mName = pName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Writes a qualifier list such as [Key, Description("text")], or "" when there is none.
     * Null slots are left out.
     */
    static String qualifierList(CIMQualifier<?>[] pQualifiers) {
        StringBuilder sb = new StringBuilder();
        if (null != pQualifiers) {
            for (CIMQualifier<?> qualifier : pQualifiers) {
                if (null != qualifier) {
                    sb.append(sb.length() == 0 ? "[" : ", ").append(qualifier);
                }
            }
        }
        return sb.length() == 0 ? "" : sb.append("]").toString();
    }

    /**
     * Writes a value as a MOF literal: strings quoted and escaped, numbers and booleans bare,
     * arrays in braces. Values of an enumeration type are entry names and stay bare.
     */
    static String value(Object pValue, CIMDataType pType) {
        if (null == pValue) {
            return "null";
        }
        if (pValue instanceof Object[]) {
            StringBuilder sb = new StringBuilder("{");
            for (Object element : (Object[]) pValue) {
                sb.append(sb.length() == 1 ? "" : ", ").append(value(element, pType));
            }
            return sb.append("}").toString();
        }
        if (pValue instanceof Number || pValue instanceof Boolean
                || (null != pType && pType.getType() == CIMDataType.ENUMERATION)) {
            return pValue.toString();
        }
        return quote(pValue.toString());
    }

    /**
     * Quotes a string, escaping backslash, double quote and control characters.
     */
    static String quote(String pText) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : pText.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default: sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Writes a declaration with its qualifier list on the line before it, if it has one.
     */
    static String declaration(CIMQualifier<?>[] pQualifiers, String pDeclaration) {
        String qualifiers = qualifierList(pQualifiers);
        return qualifiers.isEmpty() ? pDeclaration : qualifiers + "\n" + pDeclaration;
    }

    /**
     * Indents every line of the text by four spaces.
     */
    static String indent(String pText) {
        return "    " + pText.replace("\n", "\n    ");
    }
}
