// Stand-in for the CIM v3 element API (javax.cim3): a class or association.
package javax.cim3;

/**
 * A class: a structure that also has methods, and may be an association.
 */
public class CIMClass extends CIMStructure {

    private final CIMMethod<?>[] mMethods;
    private final boolean mIsAssociation;
    private final boolean mIsKeyed;

    /**
     * pIsKeyed says whether instances of the class are identified by key properties, as the
     * like-named flag of javax.cim.CIMClass does.
     */
    public CIMClass(CIMObjectPath pPath, String pSuperName, CIMQualifier<?>[] pQualifiers,
            CIMClassProperty<?>[] pProperties, CIMMethod<?>[] pMethods, CIMStructure[] pStructures,
            CIMEnumeration<?>[] pEnumerations, boolean pIsAssociation, boolean pIsKeyed) {
        super(pPath, pSuperName, pQualifiers, pProperties, pStructures, pEnumerations);
        mMethods = pMethods;
        mIsAssociation = pIsAssociation;
        mIsKeyed = pIsKeyed;
    }

    @Override
    public String toString() {
        return toMOF(mIsAssociation ? "association" : "class", mMethods);
    }
}
