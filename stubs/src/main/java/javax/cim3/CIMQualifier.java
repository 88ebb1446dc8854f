// Stand-in for the CIM v3 element API (javax.cim3): a qualifier with its typed value.
package javax.cim3;

/**
 * A qualifier applied to an element.
 */
public class CIMQualifier<T> extends CIMElement {

    private final CIMDataType mType;
    private final T mValue;

    public CIMQualifier(String pName, CIMDataType pType, T pValue) {
        super(pName);
        mType = pType;
        mValue = pValue;
    }

    T getValue() {
        return mValue;
    }

    /**
     * Writes Name(value), Name{values} for an array, or the bare name for a true boolean.
     */
    @Override
    public String toString() {
        if (Boolean.TRUE.equals(mValue)) {
            return getName();
        }
        String value = value(mValue, mType);
        return getName() + (mValue instanceof Object[] ? value : "(" + value + ")");
    }
}
