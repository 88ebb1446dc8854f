// Stand-in for the CIM v3 element API (javax.cim3): an entry of an enumeration.
package javax.cim3;

/**
 * An enumeration entry: its name, the type of its value, the value (null for none) and its
 * qualifiers.
 */
public class CIMEnumerationEntry<T> extends CIMElement {

    private final CIMDataType mType;
    private final T mValue;
    private final CIMQualifier<?>[] mQualifiers;

    public CIMEnumerationEntry(String pName, CIMDataType pType, T pValue, CIMQualifier<?>[] pQualifiers) {
        super(pName);
        mType = pType;
        mValue = pValue;
        mQualifiers = pQualifiers;
    }

    T getValue() {
        return mValue;
    }

    /**
     * Writes [qualifiers] Name = value, or the name alone when the entry has no value.
     */
    @Override
    public String toString() {
        String qualifiers = qualifierList(mQualifiers);
        return (qualifiers.isEmpty() ? "" : qualifiers + " ") + getName()
                + (null == mValue ? "" : " = " + value(mValue, mType));
    }
}
