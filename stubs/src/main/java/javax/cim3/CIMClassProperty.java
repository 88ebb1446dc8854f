// Stand-in for the CIM v3 element API (javax.cim3): a property declared in a class or structure.
package javax.cim3;

/**
 * A property of a class or structure, with its qualifiers and whether it is inherited.
 */
public class CIMClassProperty<T> extends CIMProperty<T> {

    private final CIMQualifier<?>[] mQualifiers;
    private final boolean mIsPropagated;

    public CIMClassProperty(String pName, CIMDataType pType, T pValue, CIMQualifier<?>[] pQualifiers,
            boolean pIsKey, boolean pIsPropagated) {
        super(pName, pType, pValue, pIsKey);
        mQualifiers = pQualifiers;
        mIsPropagated = pIsPropagated;
    }

    boolean isPropagated() {
        return mIsPropagated;
    }

    /**
     * Writes the qualifier list, with Key first when the property is a key that carries no Key
     * qualifier, then the declaration.
     */
    @Override
    public String toString() {
        boolean hasKey = false;
        for (CIMQualifier<?> qualifier : mQualifiers) {
            hasKey |= null != qualifier && "Key".equalsIgnoreCase(qualifier.getName());
        }
        String qualifiers = qualifierList(mQualifiers);
        if (isKey() && !hasKey) {
            qualifiers = qualifiers.isEmpty() ? "[Key]" : "[Key, " + qualifiers.substring(1);
        }
        return (qualifiers.isEmpty() ? "" : qualifiers + "\n") + declaration();
    }
}
