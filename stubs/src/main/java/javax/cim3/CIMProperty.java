// Stand-in for the CIM v3 element API (javax.cim3): a property with its type, value and key flag.
package javax.cim3;

/**
 * A property as an object path holds it: name, type, value and whether it is a key.
 */
public class CIMProperty<T> extends CIMElement {

    private final CIMDataType mType;
    private final T mValue;
    private final boolean mIsKey;

    public CIMProperty(String pName, CIMDataType pType, T pValue, boolean pIsKey) {
        super(pName);
        mType = pType;
        mValue = pValue;
        mIsKey = pIsKey;
    }

    boolean isKey() {
        return mIsKey;
    }

    /**
     * Writes the declaration without qualifiers: type, name, array brackets and = value.
     */
    String declaration() {
        return mType + " " + getName() + (mType.isArray() ? "[]" : "")
                + (null == mValue ? "" : " = " + value(mValue, mType)) + ";";
    }

    @Override
    public String toString() {
        return (mIsKey ? "[Key]\n" : "") + declaration();
    }
}
