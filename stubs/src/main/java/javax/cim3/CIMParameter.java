// Stand-in for the CIM v3 element API (javax.cim3): a method parameter.
package javax.cim3;

/**
 * A parameter of a method, with its type and qualifiers.
 */
public class CIMParameter<T> extends CIMElement {

    private final CIMDataType mType;
    private final CIMQualifier<?>[] mQualifiers;

    public CIMParameter(String pName, CIMDataType pType, CIMQualifier<?>[] pQualifiers) {
        super(pName);
        mType = pType;
        mQualifiers = pQualifiers;
    }

    /**
     * Writes [qualifiers] type Name[] on one line.
     */
    @Override
    public String toString() {
        String qualifiers = qualifierList(mQualifiers);
        return (qualifiers.isEmpty() ? "" : qualifiers + " ") + mType + " " + getName() + (mType.isArray() ? "[]" : "");
    }
}
