// Stand-in for the CIM v3 element API (javax.cim3): a structure, the base of a class.
package javax.cim3;

/**
 * A structure: its path, super structure, qualifiers, properties, nested structures and
 * enumerations.
 */
public class CIMStructure extends CIMElement {

    private final String mSuperName;
    private final CIMQualifier<?>[] mQualifiers;
    private final CIMClassProperty<?>[] mProperties;
    private final CIMStructure[] mStructures;
    private final CIMEnumeration<?>[] mEnumerations;

    public CIMStructure(CIMObjectPath pPath, String pSuperName, CIMQualifier<?>[] pQualifiers,
            CIMClassProperty<?>[] pProperties, CIMStructure[] pStructures, CIMEnumeration<?>[] pEnumerations) {
        super(pPath.getObjectName());
        mSuperName = pSuperName;
        mQualifiers = pQualifiers;
        mProperties = pProperties;
        mStructures = pStructures;
        mEnumerations = pEnumerations;
    }

    /**
     * Returns the value of the named qualifier (the name is matched ignoring case), or null.
     */
    public Object getQualifierValue(String pName) {
        for (CIMQualifier<?> qualifier : mQualifiers) {
            if (null != qualifier && qualifier.getName().equalsIgnoreCase(pName)) {
                return qualifier.getValue();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return toMOF("structure", null);
    }

    /**
     * Writes the qualifier list, then pKeyword Name : Super { ... }; with the nested
     * enumerations, structures, the properties declared here (not inherited) and the methods.
     */
    String toMOF(String pKeyword, CIMMethod<?>[] pMethods) {
        StringBuilder sb = new StringBuilder(pKeyword).append(' ').append(getName());
        if (null != mSuperName) {
            sb.append(" : ").append(mSuperName);
        }
        sb.append(" {");
        // Members are separated by a blank line.
        String separator = "\n";
        if (null != mEnumerations) {
            for (CIMEnumeration<?> enumeration : mEnumerations) {
                if (null != enumeration) {
                    sb.append(separator).append(indent(enumeration.toString()));
                    separator = "\n\n";
                }
            }
        }
        if (null != mStructures) {
            for (CIMStructure structure : mStructures) {
                sb.append(separator).append(indent(structure.toString().stripTrailing()));
                separator = "\n\n";
            }
        }
        for (CIMClassProperty<?> property : mProperties) {
            if (!property.isPropagated()) {
                sb.append(separator).append(indent(property.toString()));
                separator = "\n\n";
            }
        }
        if (null != pMethods) {
            for (CIMMethod<?> method : pMethods) {
                if (!method.isPropagated()) {
                    sb.append(separator).append(indent(method.toString()));
                    separator = "\n\n";
                }
            }
        }
        return declaration(mQualifiers, sb.append("\n};\n").toString());
    }
}
