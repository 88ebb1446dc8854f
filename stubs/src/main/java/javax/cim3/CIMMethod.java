// Stand-in for the CIM v3 element API (javax.cim3): a method of a class.
package javax.cim3;

/**
 * A method: return type, qualifiers, parameters and whether it is inherited.
 */
public class CIMMethod<T> extends CIMElement {

    private final CIMDataType mType;
    private final CIMQualifier<?>[] mQualifiers;
    private final CIMParameter<?>[] mParameters;
    private final boolean mIsPropagated;

    public CIMMethod(String pName, CIMDataType pType, CIMQualifier<?>[] pQualifiers, CIMParameter<?>[] pParameters,
            boolean pIsPropagated) {
        super(pName);
        mType = pType;
        mQualifiers = pQualifiers;
        mParameters = pParameters;
        mIsPropagated = pIsPropagated;
    }

    boolean isPropagated() {
        return mIsPropagated;
    }

    /**
     * Writes the qualifier list, then the return type, the name and the parameters, one on each
     * line.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mType).append(mType.isArray() ? "[] " : " ").append(getName()).append("(");
        for (int i = 0; i < mParameters.length; i++) {
            sb.append(i == 0 ? "\n" : ",\n").append(indent(mParameters[i].toString()));
        }
        return declaration(mQualifiers, sb.append(");").toString());
    }
}
